/*
 * Holds the client's view of one selected tournament: cached details and status with their fetch
 * times, the latest registration reply and notice, and the current table. Getters return cached
 * data at once and, when it is missing or stale, queue a refresh task on the shared queue;
 * incoming messages reach those tasks through dispatch. Changing tournamentId clears the cached
 * state and forces a details fetch.
 */
package unnamed;

public final class TournamentSession {
  final AppFlow client;
  public final ActionQueue queue = new ActionQueue();
  public long tournamentId;
  TournamentDetails lastResponse;
  TournamentStatus currentStatus;
  long lastResponseTime;
  long lastStatusTime;
  public TournamentRegistrationReply registrationReply;
  public TournamentNotice notice;
  public PokerTable currentRoom;
  TableId pendingRequest;

  public TournamentSession(AppFlow client) {
    this.client = client;
    this.clearSession();
  }

  public final void dispatch(ElementVisitor packet) {
    this.queue.dispatch(packet);
  }

  /**
   * Returns null with no tournament (id <= 0). A missing status, or one older than 15 s, queues a
   * refresh, but the stale value is still returned.
   */
  public final TournamentStatus getStatus() {
    if (this.tournamentId <= 0L) {
      return null;
    } else {
      boolean expired = this.currentStatus == null;
      if (!expired && System.currentTimeMillis() - this.lastStatusTime > 15000L) {
        expired = true;
      }

      if (expired) {
        this.queue.offer(new TournamentStatusTask(this, this.tournamentId));
      }

      return this.currentStatus;
    }
  }

  public final void refreshStatus() {
    this.currentStatus = null;
    this.getStatus();
  }

  /**
   * force skips the age check. blockId is passed unchanged to the request task.
   */
  public final TournamentDetails getResponse(boolean force, Long blockId) {
    if (this.tournamentId <= 0L) {
      return null;
    } else {
      boolean expired = force || this.lastResponse == null;
      if (!expired) {
        // Details expire after 10 s while active and 20 s otherwise, and after a third of that for
        // spin details. An inactive spin game, for example, expires after 20000 / 3 = 6666 ms.
        long maxAge = this.lastResponse.isActive() ? 10000L : 20000L;
        if (this.lastResponse instanceof SpinDetails) {
          maxAge /= 3L;
        }

        if (System.currentTimeMillis() - this.lastResponseTime > maxAge) {
          expired = true;
        }
      }

      if (expired) {
        this.queue.offer(new TournamentRequest(this, this.tournamentId, blockId));
      }
      return this.lastResponse;
    }
  }

  public final TournamentDetails getCachedResponse(boolean force) {
    return this.getResponse(force, null);
  }

  /**
   * Besides clearing cached state, this empties the queue's first seven slots, dropping the tasks
   * held there.
   */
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
    this.tournamentId = -1L;
    this.lastResponse = null;
    this.clearCurrent();
  }

  public final void clearCurrent() {
    this.currentRoom = null;
    this.currentStatus = null;
  }

  public final void setTournamentId(long sessionId) {
    // Setting the same id does nothing, so reselecting a tournament keeps its cached data.
    if (this.tournamentId != sessionId) {
      this.clearSession();
      this.tournamentId = sessionId;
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

  /**
   * Clears the room and status and keeps the requested table key (type 1, this tournament, the
   * given table) for the join task.
   */
  public final void requestJoin(long tableId) {
    this.clearCurrent();
    this.pendingRequest = new TableId((byte)1, this.tournamentId, tableId);
    this.queue.offer(new TableEventHandler(this, this.pendingRequest));
  }

  public final void requestRegister() {
    // Register, unregister and leave all act on the tournamentId current when they are called.
    this.queue.offer(new TournamentRegistrationTask(this, this.tournamentId, true));
  }

  public final void requestUnregister() {
    this.queue.offer(new TournamentRegistrationTask(this, this.tournamentId, false));
  }

  public final void requestLeave() {
    this.queue.offer(new PendingRequest(this, this.tournamentId));
  }
}
