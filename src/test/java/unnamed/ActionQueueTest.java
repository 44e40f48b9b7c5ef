/*
 * Drives ActionQueue with Request tasks that log each send and each reply into one shared buffer,
 * so each test checks order by comparing the log text. A Request's handle calls the task's own
 * advance, and the test then calls the queue's advance to move on. Equality by name is what the
 * queue's duplicate check compares.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The ActionQueue that orders the tournament screens' requests: one at a time, in order, no repeats, seven slots. */
public class ActionQueueTest {
    /**
     * JUnit builds a new test instance for each test method, so every test starts with an empty
     * log.
     */
    private final StringBuffer log = new StringBuffer();

    private final class Request extends Task {
        final String name;

        Request(String name) {
            super(null);
            this.name = name;
        }

        public void execute() {
            log.append("send ").append(name).append(';');
        }

        public void handle(ElementVisitor reply) {
            log.append(name).append(" got reply;");
            advance();
        }

        public boolean equals(Object other) {
            return other instanceof Request && ((Request) other).name.equals(name);
        }

        public int hashCode() {
            return name.hashCode();
        }
    }

    /**
     * Any reply object serves, since Request.handle never looks at its content.
     */
    private static final ElementVisitor REPLY = new PongMessage();

    @Test
    public void requestsAreSentOneAtATimeInOfferOrder() {
        ActionQueue queue = new ActionQueue();
        queue.offer(new Request("a"));
        queue.offer(new Request("b"));
        queue.advance();
        // The second advance sends nothing more, because a is still waiting for its reply.
        queue.advance();
        assertEquals("send a;", log.toString());
        queue.dispatch(REPLY);
        // After a has its reply, the queue's advance moves on and sends b.
        queue.advance();
        assertEquals("send a;a got reply;send b;", log.toString());
        queue.dispatch(REPLY);
        queue.advance();
        queue.dispatch(REPLY);
        assertEquals("send a;a got reply;send b;b got reply;", log.toString());
    }

    @Test
    public void aReplyReachesOnlyASentHeadRequest() {
        ActionQueue queue = new ActionQueue();
        // A reply with nothing queued is dropped. So is one that arrives while a is queued but not
        // yet sent.
        queue.dispatch(REPLY);
        queue.offer(new Request("a"));
        queue.dispatch(REPLY);
        assertEquals("", log.toString());
        queue.advance();
        queue.dispatch(REPLY);
        // The second reply finds no sent request, so a's reply is logged once.
        queue.dispatch(REPLY);
        assertEquals("send a;a got reply;", log.toString());
    }

    @Test
    public void anEqualRequestWaitingOrRunningIsNotQueuedAgain() {
        ActionQueue queue = new ActionQueue();
        queue.offer(new Request("a"));
        queue.advance();
        // Offering a while a runs adds nothing, and neither does offering b a second time while b
        // waits. Each is sent once.
        queue.offer(new Request("a"));
        queue.offer(new Request("b"));
        queue.offer(new Request("b"));
        queue.dispatch(REPLY);
        queue.advance();
        queue.dispatch(REPLY);
        queue.advance();
        assertEquals("send a;a got reply;send b;b got reply;", log.toString());
        // With both requests answered and advanced past, the first slot is empty.
        assertEquals(null, queue.slots[0]);
    }

    @Test
    public void aFullQueueDropsFurtherRequestsAndAnAnsweredOneIsNotOfferedAgain() {
        ActionQueue queue = new ActionQueue();
        Request first = new Request("r0");
        queue.offer(first);
        // Nine requests, r0 to r8, are offered. Only seven fit, so r7 and r8 are dropped and never
        // sent.
        for (int i = 1; i < 9; i++) {
            queue.offer(new Request("r" + i));
        }
        for (int i = 0; i < 9; i++) {
            queue.advance();
            queue.dispatch(REPLY);
        }
        // Offering the answered r0 again and advancing sends nothing, so the log still ends with
        // r6's reply.
        queue.offer(first);
        queue.advance();
        assertEquals("send r0;r0 got reply;send r1;r1 got reply;send r2;r2 got reply;send r3;r3 got reply;"
                + "send r4;r4 got reply;send r5;r5 got reply;send r6;r6 got reply;", log.toString());
    }
}
