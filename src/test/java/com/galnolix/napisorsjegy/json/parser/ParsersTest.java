/*
 * Feeds the app's parsers literal server replies and checks what they produce through the shared
 * Parser interface, whose doParse result holds the parsed object in getContent. Successful replies
 * are checked field by field; broken or wrongly shaped ones must give an empty list for list
 * parsers or null content for single-object parsers, never an exception. RobolectricTestRunner
 * gives these plain tests the Android framework.
 */
package com.galnolix.napisorsjegy.json.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnolix.napisorsjegy.interfaces.Parser;
import com.galnolix.napisorsjegy.model.Prize;
import com.galnolix.napisorsjegy.model.TicketResult;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    @Test
    public void ticketParserReadsThePrizeTypeOnlyForAWin() {
        // Keys map as the asserts show: kaparhat to canScratch, nyert to didWin, duplazhat to
        // canDouble, alapitvany to canVote, nyeremenytipus to prizeType.
        TicketResult won = ticket("{\"kaparhat\":0,\"nyert\":1,\"duplazhat\":1,\"alapitvany\":0,\"nyeremenytipus\":2}");
        assertEquals(0, won.getCanScratch());
        assertEquals(1, won.getDidWin());
        assertEquals(1, won.getCanDouble());
        assertEquals(0, won.getCanVote());
        assertEquals(2, won.getPrizeType());
        TicketResult lost = ticket("{\"kaparhat\":1,\"nyert\":0,\"duplazhat\":0,\"alapitvany\":1}");
        assertEquals(0, lost.getDidWin());
        assertEquals(1, lost.getCanVote());
        // No win and no nyeremenytipus key give -1.
        assertEquals(-1, lost.getPrizeType());
        // Even with nyeremenytipus 3 present, nyert 0 still gives -1: the type is read only for a
        // win.
        assertEquals(-1, ticket("{\"kaparhat\":1,\"nyert\":0,\"duplazhat\":0,\"alapitvany\":1,\"nyeremenytipus\":3}").getPrizeType());
    }

    @Test
    public void prizeParserPutsTheDailyTextWithoutItsPrefixOnTheFirstPrize() throws Exception {
        // The expected daily text is what follows the colon and space in mainyeremenyszoveg.
        List<Prize> prizes = list(new PrizeParser(), "{\"mainyeremenyszoveg\":\"Mai nyerem\uFFFDnyek: egy bicikli\","
                + "\"android\":[{\"name\":\"A\",\"img\":\"https://x/a.png\",\"url\":\"https://x/a\"},"
                + "{\"name\":\"B\",\"img\":\"https://x/b.png\",\"url\":\"https://x/b\"}]}");
        assertEquals(2, prizes.size());
        assertEquals("B", prizes.get(1).getName());
        assertEquals("https://x/b", prizes.get(1).getUrl());
        // Read by reflection from the private field; renaming mDailyPrize breaks this test at
        // runtime, not at compile time.
        Field daily = Prize.class.getDeclaredField("mDailyPrize");
        daily.setAccessible(true);
        assertEquals("egy bicikli", daily.get(prizes.get(0)));
        // Only the first prize carries the daily text; the others keep null.
        assertNull(daily.get(prizes.get(1)));
        // An empty android array gives an empty list, so the daily text is then on no prize.
        assertTrue(list(new PrizeParser(), "{\"mainyeremenyszoveg\":\"x\",\"android\":[]}").isEmpty());
    }

    @Test
    public void malformedRepliesGiveAnEmptyListOrNoContent() {
        // Each list parser must turn an HTML error page or an empty reply into an empty list
        // instead of throwing.
        for (Parser parser : new Parser[] {new CouponParser(), new WinnerParser(), new FoundationParser(), new PrizeParser()}) {
            assertTrue(list(parser, "<html>Not found</html>").isEmpty());
            assertTrue(list(parser, "").isEmpty());
        }
        // Valid JSON of the wrong shape also gives empty: coupon items holding only kupon, and a
        // bare object with only nev for winners.
        assertTrue(list(new CouponParser(), "[{\"kupon\":\"x\"}]").isEmpty());
        assertTrue(list(new WinnerParser(), "{\"nev\":\"x\"}").isEmpty());
        // Single-object parsers report failure as null content.
        assertNull(new TicketParser().doParse("not json").getContent());
        // Partial replies fail as well: a question with a single answer key, and today's data
        // whose kuponosztas is the word maybe.
        assertNull(new QuestionParser().doParse("{\"kerdes\":\"q\",\"v1\":\"a\"}").getContent());
        assertNull(new TodayParser().doParse("{\"mainyeremenyszoveg\":\"x\",\"kuponosztas\":\"maybe\"}").getContent());
    }

    private static TicketResult ticket(String reply) {
        return (TicketResult) new TicketParser().doParse(reply).getContent();
    }

    /**
     * Unchecked cast: T is whatever the caller expects, so a wrong T only fails when an element is
     * used.
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> list(Parser parser, String reply) {
        return (List<T>) parser.doParse(reply).getContent();
    }
}
