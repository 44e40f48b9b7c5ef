/*
 * While the owning text input screen is submitting, polls every 25 ms and advances one engine
 * frame under the loop's lock on each pass. When client.paused is set, it clears the flag and then
 * runs the submit step, so each observed pause triggers one submit.
 */
package unnamed;

final class ReaderLoop implements Runnable {
   private final AppFlow client;
   private final TextInputScreen owner;

   ReaderLoop(TextInputScreen owner, AppFlow client) {
      this.owner = owner;
      this.client = client;
   }

   public final void run() {
      while(TextInputScreen.isSubmitting(this.owner)) {
         try {
            Thread.sleep(25L);
         } catch (Exception e) {
         }

         boolean wasPaused;
         if (this.client.loop != null) {
            EngineThread loop = this.client.loop;
            synchronized (loop.lock) {
               AppFlow.tickFrame(loop.host, -1, null, 0, 0);
            }
         }

         wasPaused = this.client.paused;
         if (wasPaused) {
            this.client.paused = false;
         } else {
            wasPaused = false;
         }

         if (wasPaused) {
            TextInputScreen.runSubmit(this.owner);
         }
      }

   }
}
