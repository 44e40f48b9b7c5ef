/*
 * Owns one server socket together with its packet reader and output writer, and turns inbound
 * packet bodies into visitor objects. state is 0 when idle, 1 while connecting and 2 when open,
 * and close acts only on 1 and 2. Outbound packets go through enqueue to the writer's pending
 * list. notifyClosed posts a ConnectionClosedEvent to the listener queue so the client learns the
 * link ended. parseMessage is static and touches no connection state.
 */
package unnamed;

import javax.microedition.io.SocketConnection;

public final class ServerConnection {
   /**
    * Taken by notifyClosed around its close and event post; close itself does not take it.
    */
   public final Object lock = new Object();
   public byte state;
   public boolean closing;
   final OutputQueueWriter outputWriter;
   final PacketReader packetReader;
   SocketConnection socket;
   final PacketQueue listener;
   static String publicIp;

   ServerConnection(PacketQueue listener) {
      this.listener = listener;
      this.state = 0;
      this.packetReader = new PacketReader(this);
      this.outputWriter = new OutputQueueWriter(this);
   }

   final void notifyClosed() {
      synchronized (this.lock) {
         // Only an open link is torn down here, but the closed event is posted in every state,
         // including idle and connecting.
         if (this.state == 2) {
            this.close();
         }

         this.listener.addHandler(new ConnectionClosedEvent());
      }
   }

   /**
    * Maps a packet id to its parsed visitor. It returns null for unknown ids and whenever
    * construction throws anything, so callers must check for null instead of catching an
    * exception.
    */
   static ElementVisitor parseMessage(int packetId, byte[] data) {
      try {
         switch (packetId) {
            case -97:
               return new TimerUpdate(data);
            case -89:
               return new TableStateUpdate(data);
            case 1:
               return new RegistrationReply(data);
            case 2:
               return new ResponseHandler(data);
            case 3:
               return new TableListMessage(data);
            case 4:
               return new TableOpenReply(data);
            case 5:
               return new SitResult(data);
            case 6:
            case 17:
            case 19:
            case 20:
            case 25:
            case 26:
               // These six ids share one class, which keeps the id to tell them apart.
               return new InboundMessage((byte)packetId, data);
            case 7:
               return new DealPacket(data);
            case 8:
               return new FlopCards(data);
            case 9:
               return new TurnCard(data);
            case 10:
               return new RiverCard(data);
            case 11:
               return new ShowdownStart(data);
            case 12:
               return new PotAward(data);
            case 13:
               return new HandReset(data);
            case 14:
               return new TurnPrompt(data);
            case 15:
               return new PlayerAction(data);
            case 16:
               return new SitOutUpdate(data);
            case 18:
               // Ids 18 and 76 share TopUpResult and differ only in the boolean; ids 69 and 80 do
               // the same with RecordHandler.
               return new TopUpResult(false, data);
            case 21:
               return new AntesPosted(data);
            case 22:
               return new StakesUpdate(data);
            case 23:
               return new TableTimeoutMessage(data);
            case 24:
               return new TableMoveMessage(data);
            case 28:
               return new ForgotPassReply(data);
            case 29:
               // Ids 29, 30 and 58 take no body, so their data is ignored.
               return new PingMessage();
            case 30:
               return new PongMessage();
            case 31:
               return new TargetedMessageAction(data);
            case 34:
               return new ResourceUpdate(data);
            case 36:
               return new PayloadBatch(data);
            case 37:
               return new TournamentList(data);
            case 42:
               return new TournamentRegistrationReply(data);
            case 43:
               return new ShutdownNotice(data);
            case 44:
               return new TourStartNotice(data);
            case 45:
               return new AccountUpdate(data);
            case 46:
               return new ReferralIdMessage(data);
            case 48:
               return new FlagSetAction(data);
            case 49:
               return new UserOptionsMessage(data);
            case 50:
               return new StakeInfo(data);
            case 55:
               return new NameCheckReply(data);
            case 56:
               return new PasswordCheckReply(data);
            case 58:
               return new ActionHandler();
            case 59:
               return new PoolListMessage(data);
            case 60:
               return new NotifyEvent(data);
            case 61:
               return new HandSnapshot(data);
            case 62:
               return new QueryResult(data);
            case 63:
               return new FlagPacket(data);
            case 68:
               return new PlayerRecordMessage(data);
            case 69:
               return new RecordHandler(false, data);
            case 71:
               return new GameTableData(data);
            case 72:
               return new TournamentMessage(data);
            case 74:
               return new TournamentDetailsReply(data);
            case 75:
               return new TournamentStatusReply(data);
            case 76:
               return new TopUpResult(true, data);
            case 77:
               return new RoomUpdate(data);
            case 78:
               return new RebuySettingsUpdate(data);
            case 80:
               return new RecordHandler(true, data);
            case 81:
               return new TournamentNotice(data);
            case 82:
               return new TurnGate(data);
            case 83:
               return new RestoreMarker(data);
            case 84:
               return new GameEventMessage(data);
            case 85:
               return new QueuedMessage(data);
            case 101:
               return new ParsedPayload(data);
            case 102:
               return new SpinRegisterResult(data);
            case 103:
               return new OptionalPayload(data);
            case 105:
               return new SeatReservationReply(data);
            case 106:
               return new SeatReservationNotice(data);
            case 111:
               return new LevelUpdate(data);
            default:
               return null;
         }
      } catch (ParseException e) {
         return null;
      } catch (Throwable e) {
         return null;
      }
   }

   public final void enqueue(byte[] packet) {
      // Vector synchronizes the add itself. The lock is taken only to wake any thread waiting on
      // it.
      this.outputWriter.pending.addElement(packet);
      synchronized (this.outputWriter.lock) {
         this.outputWriter.lock.notifyAll();
      }
   }

   public final void close() {
      // In state 0 this call does nothing.
      if (this.state == 1) {
         // still connecting: close once the connection is established
         this.closing = true;
      } else if (this.state == 2) {
         try {
            // State drops to 0 first, so another close during teardown does nothing.
            this.state = 0;
            this.packetReader.stop();
            OutputQueueWriter output = this.outputWriter;
            synchronized (output.lock) {
               // running is cleared under the lock before notifying, so a waiting writer that
               // wakes sees the stop.
               output.running = false;
               output.lock.notifyAll();
            }

            try {
               output.writerThread = null;
               // Output errors are swallowed so the socket still gets closed, and the outer catch
               // hides any socket failure in the same way.
               output.output.close();
            } catch (Throwable e) {
            }

            if (this.socket != null) {
               this.socket.close();
            }
         } catch (Throwable e) {
         }
      }

   }
}
