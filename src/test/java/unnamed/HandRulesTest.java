package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.jar.Attributes;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.util.JadProperties;

/** The rules a table rests on, on a PokerTable the test builds and ticks itself from server messages (parsed by
 * ServerConnection.parseMessage) in the running client: the order of a hand's events and how animations hold the next
 * ones back, card codes 53 (face down) and 54 (no card) and 52, which a card draws as nothing, and the pot and stack
 * arithmetic of blinds, calls, raises, an all-in and the award. */
public class HandRulesTest {

    private static final TableId KEY = new TableId((byte) 0, -1L, 7L);
    private static AppFlow flow;

    @BeforeClass
    public static void startClient() throws Exception {
        ClientRun run = ClientRun.start();
        run.waitForState("mainmenu", 30000);
        flow = run.flow();
    }

    private static PacketWriter out(int type) {
        return new PacketWriter((byte) type, KEY);
    }

    private static ElementVisitor parse(int type, PacketWriter w) {
        ElementVisitor message = ServerConnection.parseMessage(type, Arrays.copyOf(w.buffer, w.length));
        assertTrue("opcode " + type + " parses", message != null);
        return message;
    }

    private static PacketWriter varBytes(PacketWriter w, int[] bytes) {
        w.writeVarLong(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            w.writeVarLong(bytes[i]);
        }
        return w;
    }

    /** A six-seat no-limit 0.05 / 0.10 table between hands: Ann in seat 0 and Ben in seat 1, each with the stack given. */
    private static PokerTable table(long ann, long ben) {
        PacketWriter w = out(4).writeBool(true).writeBool(false);
        w.writeVarLong(0).writeVarLong(2).writeVarLong(5).writeVarLong(10).writeVarLong(0); // money, game, blinds
        w.writeVarLong(0).writeVarLong(6).writeVarLong(0).writeVarLong(30).writeVarLong(0); // mode, seats, turn time
        w.writeVarLong(0).writeVarLong(-1).writeVarLong(0).writeVarLong(0); // street, dealer, bet, pot
        for (int i = 0; i < 5; i++) {
            w.writeVarLong(54);
        }
        w.writeBool(false).writeVarLong(-1).writeVarLong(0).writeBool(false).writeVarLong(2);
        String[] names = {"Ann", "Ben"};
        long[] stacks = {ann, ben};
        for (int i = 0; i < 2; i++) {
            w.writeVarLong(i).writeString(names[i]).writeVarLong(stacks[i]).writeVarLong(2);
            varBytes(w, new int[] {54, 54}).writeVarLong(0).writeVarLong(-1).writeVarLong(0).writeVarLong(0).writeBool(false);
        }
        w.writeVarLong(0).writeVarLong(0).writeVarLong(0).writeBool(false); // no reservations
        TableOpenReply snapshot = (TableOpenReply) parse(4, w);
        return new PokerTable(flow, snapshot.info, snapshot.hand, null, false);
    }

    private static ElementVisitor action(int seat, int action, long total) {
        PacketWriter w = out(15).writeVarLong(seat).writeVarLong(action);
        return parse(15, action == 6 || action == 7 ? w.writeVarLong(total) : w);
    }

    private static ElementVisitor deal() {
        return parse(7, varBytes(out(7), new int[] {0, 1}).writeBool(false));
    }

    private static ElementVisitor flop(int a, int b, int c) {
        return parse(8, out(8).writeVarLong(a).writeVarLong(b).writeVarLong(c));
    }

    /** Ticks as the screen does until the check holds (at most 3 s). */
    private static void tickUntil(PokerTable t, String what, Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (!check.holds(t)) {
            assertTrue(what, System.currentTimeMillis() < end);
            t.tick();
            Thread.sleep(20);
        }
    }

    interface Check {
        boolean holds(PokerTable t);
    }

    @Test
    public void theDealHoldsTheFlopBackAndCardsGoFromNoCardToFaceDownToShown() throws Exception {
        PokerTable t = table(1000, 1000);
        assertArrayEquals(new byte[] {54, 54}, t.players[0].cards); // no cards between hands
        t.enqueue(parse(6, out(6).writeVarLong(1).writeVarLong(0))); // new hand, dealer Ben
        t.enqueue(action(1, 1, 0)); // small blind
        t.enqueue(action(0, 2, 0)); // big blind
        t.enqueue(deal());
        t.enqueue(action(1, 5, 0)); // Ben calls
        t.enqueue(action(0, 4, 0)); // Ann checks
        t.enqueue(flop(0, 13, 26));
        t.tick();
        assertEquals(1, t.hand.getType()); // up to the deal, which stops the tick: its animation comes first
        assertEquals(1, t.hand.getDealerSeat());
        assertEquals(15L, t.hand.getPot());
        t.tick();
        assertEquals(10L, t.bets[0]); // the call waits for the dealing animation
        assertEquals(5L, t.bets[1]);
        tickUntil(t, "the dealt cards, face down", new Check() {
            public boolean holds(PokerTable t) {
                return t.players[0].cards[1] == 53 && t.players[1].cards[1] == 53;
            }
        });
        tickUntil(t, "the flop", new Check() {
            public boolean holds(PokerTable t) {
                return t.hand.getType() == 2;
            }
        });
        assertArrayEquals(new byte[] {0, 13, 26, 54, 54}, t.hand.getBoard());
        assertEquals(0L, t.bets[0] + t.bets[1]); // the bets go to the pot, as chips moving (500 ms)
        assertEquals(0L, t.collectedPot);
        tickUntil(t, "the chips in the pot", new Check() {
            public boolean holds(PokerTable t) {
                return t.collectedPot == 20L;
            }
        });

        t.enqueue(parse(11, out(11).writeVarLong(0))); // showdown
        t.enqueue(parse(15, varBytes(out(15).writeVarLong(1).writeVarLong(8), new int[] {12, 25})));
        tickUntil(t, "Ben's shown cards", new Check() {
            public boolean holds(PokerTable t) {
                return t.players[1].cards[0] == 12;
            }
        });
        assertEquals(5, t.hand.getType());
        assertArrayEquals(new byte[] {53, 53}, t.players[0].cards);
        assertEquals(0, t.hand.getSlot()); // Ann still has to show
    }

    @Test
    public void blindsCallsRaisesAndAnAllInMoveStacksToThePotAndTheAwardBack() throws Exception {
        final PokerTable t = table(1000, 300);
        t.enqueue(parse(6, out(6).writeVarLong(0).writeVarLong(0)));
        t.enqueue(action(0, 1, 0)); // Ann: small blind 5
        t.enqueue(action(1, 2, 0)); // Ben: big blind 10
        t.tick();
        assertEquals(995L, t.players[0].balance);
        assertEquals(290L, t.players[1].balance);
        assertEquals(15L, t.hand.getPot());
        assertEquals(10L, t.hand.getCurrentBet());

        t.enqueue(action(0, 7, 100)); // Ann raises to 1.00: 95 more
        t.enqueue(action(1, 5, 0)); // Ben calls 90
        t.tick();
        assertEquals(900L, t.players[0].balance);
        assertEquals(200L, t.players[1].balance);
        assertEquals(200L, t.hand.getPot());
        assertEquals(0L, t.bets[0] + t.bets[1]); // the round is complete: its bets are collected
        t.enqueue(flop(1, 2, 3));
        tickUntil(t, "the pot after the chips moved", new Check() {
            public boolean holds(PokerTable t) {
                return t.collectedPot == 200L && t.hand.getType() == 2;
            }
        });

        t.enqueue(action(1, 6, 200)); // Ben bets his last 2.00: all in
        t.enqueue(action(0, 5, 0));
        t.tick();
        assertEquals(0L, t.players[1].balance);
        assertEquals(3, t.players[1].type); // all in
        assertEquals(700L, t.players[0].balance);
        assertEquals(600L, t.hand.getPot());

        // the award: Ben wins 6.00 with a pair; a next hand waits for the chips to reach him (500 ms)
        PacketWriter award = out(12).writeBool(false).writeVarLong(0).writeVarLong(1);
        award.writeVarLong(1).writeVarLong(2197 * 10).writeBool(false).writeVarLong(1).writeVarLong(600).writeVarLong(0);
        t.enqueue(parse(12, award.writeVarLong(4)));
        tickUntil(t, "the award, after the bets moved to the pot", new Check() {
            public boolean holds(PokerTable t) {
                return t.players[1].balance == 600L;
            }
        });
        assertEquals(0L, t.hand.getPot());
        t.enqueue(parse(6, out(6).writeVarLong(1).writeVarLong(0)));
        t.tick();
        assertEquals(5, t.hand.getType()); // the next hand not yet
        assertEquals("Ben WINS 6 WITH PAIR OF QS ", t.winnerMessage.text);
        assertEquals(700L + 600L, t.players[0].balance + t.players[1].balance);
        tickUntil(t, "the next hand", new Check() {
            public boolean holds(PokerTable t) {
                return t.hand.getType() == 1;
            }
        });
    }

    @Test
    public void code52DrawsNoCardInEitherSuitSet() {
        Image image = Image.createImage(20, 26);
        CardSprite.draw(image.getGraphics(), 52, false, 0, 0);
        CardSprite.draw(image.getGraphics(), 52, true, 0, 0);
        CardSprite card = new CardSprite(1);
        card.setBounds(0, 0, 20, 26);
        card.setCard((byte) 52);
        card.setTwoColour(false); // the second suit set
        card.paintContent(image.getGraphics(), flow.app.getStrings());
        int[] rgb = new int[20 * 26];
        image.getRGB(rgb, 0, 20, 0, 0, 20, 26);
        for (int i = 0; i < rgb.length; i++) {
            assertEquals(0xFFFFFFFF, rgb[i]);
        }
    }

    /** The Language property of the MIDlet's descriptor, as a phone's installer gives it (null: none). */
    private static void language(String language) throws Exception {
        Field instance = Common.class.getDeclaredField("instance");
        Field jad = Common.class.getDeclaredField("jad");
        instance.setAccessible(true);
        jad.setAccessible(true);
        Attributes attributes = ((JadProperties) jad.get(instance.get(null))).getMainAttributes();
        if (language == null) {
            attributes.remove(new Attributes.Name("Language"));
        } else {
            attributes.putValue("Language", language);
        }
    }

    @Test
    public void aWinnerWhoLeftBeforeTheAwardIsAnnouncedWithoutAName() throws Exception {
        String[] languages = {null, "ru"};
        String[] texts = {" WINS 6 WITH PAIR OF QS ", " \u0412\u042b\u0418\u0413\u0420\u042b\u0412\u0410\u0415\u0422 6 \u0421 \u041f\u0410\u0420\u041e\u0419 Q"};
        try {
            for (int i = 0; i < languages.length; i++) {
                language(languages[i]);
                PokerTable t = table(1000, 300);
                t.enqueue(parse(6, out(6).writeVarLong(0).writeVarLong(0)));
                t.enqueue(parse(17, out(17).writeVarLong(1))); // Ben leaves his seat
                PacketWriter award = out(12).writeBool(false).writeVarLong(0).writeVarLong(1);
                award.writeVarLong(1).writeVarLong(2197 * 10).writeBool(false).writeVarLong(1).writeVarLong(600).writeVarLong(0);
                t.enqueue(parse(12, award.writeVarLong(4)));
                tickUntil(t, "the award", new Check() {
                    public boolean holds(PokerTable t) {
                        return t.winnerMessage != null;
                    }
                });
                assertEquals(texts[i], t.winnerMessage.text);
                assertEquals(1000L, t.players[0].balance);
            }
        } finally {
            language(null);
        }
    }
}
