package unnamed;

public final class SessionController {
  final AppFlow client;
  public final ActionQueue queue = new ActionQueue();
  public long sessionId;
  TournamentDetails lastResponse;
  TournamentStatus currentStatus;
  long lastResponseTime;
  long lastStatusTime;
  public ServerInfo profile;
  public TimedNotice settings;
  public PokerTable currentRoom;
  TableId pendingRequest;

  public SessionController(AppFlow client) {
    this.client = client;
    this.clearSession();
  }

  public final void dispatch(ElementVisitor packet) {
    this.queue.dispatch(packet);
  }

  public final TournamentStatus getStatus() {
    if (this.sessionId <= 0L) {
      return null;
    } else {
      boolean expired = this.currentStatus == null;
      if (!expired && System.currentTimeMillis() - this.lastStatusTime > 15000L) {
        expired = true;
      }

      if (expired) {
        this.queue.offer(new RoomTask(this, this.sessionId));
      }

      return this.currentStatus;
    }
  }

  public final void refreshStatus() {
    this.currentStatus = null;
    this.getStatus();
  }

  public final TournamentDetails getResponse(boolean force, Long blockId) {
    if (this.sessionId <= 0L) {
      return null;
    } else {
      boolean expired = force || this.lastResponse == null;
      if (!expired) {
        long maxAge = this.lastResponse.isActive() ? 10000L : 20000L;
        if (this.lastResponse instanceof Profile) {
          maxAge /= 3L;
        }

        if (System.currentTimeMillis() - this.lastResponseTime > maxAge) {
          expired = true;
        }
      }

      if (expired) {
        this.queue.offer(new TournamentRequest(this, this.sessionId, blockId));
      }
      return this.lastResponse;
    }
  }

  public final TournamentDetails getCachedResponse(boolean force) {
    return this.getResponse(force, null);
  }

  public final void reset() {
    this.clearSession();
    ActionQueue actions = this.queue;
    int i = 0;
    while (i < 7) {
      actions.slots[i] = null;
      ++i;
    }
  }

  private void clearSession() {
    this.sessionId = -1L;
    this.lastResponse = null;
    this.clearCurrent();
  }

  public final void clearCurrent() {
    this.currentRoom = null;
    this.currentStatus = null;
  }

  public final void setSessionId(long sessionId) {
    if (this.sessionId != sessionId) {
      this.clearSession();
      this.sessionId = sessionId;
      this.getResponse(true, null);
    }
  }

  public final void refreshResponse() {
    this.lastResponse = null;
    this.getResponse(true, null);
  }

  public final PokerTable getRoom() {
    return this.currentRoom;
  }

  public final void requestJoin(long tableId) {
    this.clearCurrent();
    this.pendingRequest = new TableId((byte)1, this.sessionId, tableId);
    this.queue.offer(new TableEventHandler(this, this.pendingRequest));
  }

  public final void requestRefresh() {
    this.queue.offer(new TournamentRegistrationTask(this, this.sessionId, true));
  }

  public final void requestRefreshQuietly() {
    this.queue.offer(new TournamentRegistrationTask(this, this.sessionId, false));
  }

  public final void requestLeave() {
    this.queue.offer(new PendingRequest(this, this.sessionId));
  }
}
