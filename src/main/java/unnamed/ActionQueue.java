/*
 * Keeps up to seven tasks in arrival order and runs them one at a time through a numeric state:
 * offer only takes state-0 tasks, advance drops finished (state 2) tasks from the front and starts
 * a waiting head, moving it to state 1, and dispatch passes the visitor only to a running head.
 */
package unnamed;

public final class ActionQueue {
    final Task[] slots = new Task[7];

    public final void offer(Task task) {
        if (task.state != 0) {
            return;
        }

        // Slots fill from index 0 with no gaps, so the first null ends the search; a task equal to
        // a queued one is ignored, and a task offered to a full queue is dropped.
        for (int i = 0; i < 7; i++) {
            if (this.slots[i] == null) {
                this.slots[i] = task;
                return;
            }

            if (this.slots[i].equals(task)) {
                break;
            }
        }
    }

    public final void advance() {
        // Every removal shifts the later slots down by one and clears the last, which keeps the
        // queue packed at the front.
        while (this.slots[0] != null && this.slots[0].state == 2) {
            for (int i = 0; i < 6; i++) {
                this.slots[i] = this.slots[i + 1];
            }

            this.slots[6] = null;
        }

        Task head;
        if (this.slots[0] != null && this.slots[0].state == 0 && (head = this.slots[0]).state == 0) {
            head.execute();
            head.state = 1;
        }
    }

    public final void dispatch(ElementVisitor visitor) {
        if (this.slots[0] != null && this.slots[0].state == 1) {
            this.slots[0].handle(visitor);
        }
    }
}
