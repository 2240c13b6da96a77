/*
 * Exercises DataServiceTask's chained setup and how it reports failures. Every task built by
 * task() gets a TaskNotifier that records into one shared map under the task's name, either
 * "success" or the error's message. The tests wait on that map for the asynchronous callbacks and
 * then read each task's report. Bad setup throws IllegalArgumentException when the call is made
 * and, as the first test checks, never reaches a notifier.
 */
package com.galnolix.napisorsjegy.asyncservicetasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.galnolix.napisorsjegy.AppTest;
import com.galnolix.napisorsjegy.common.Error;
import com.galnolix.napisorsjegy.common.HttpRequestMethod;
import com.galnolix.napisorsjegy.common.Result;
import com.galnolix.napisorsjegy.interfaces.TaskNotifier;
import com.galnolix.napisorsjegy.json.builder.CouponBuilder;
import com.galnolix.napisorsjegy.json.parser.CouponParser;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

public class DataServiceTaskTest extends AppTest {

    private static final String API = "https://api.example/apps/kaparossorsjegy/api/";

    /** Each task's report by name: "success" or the failure's message. */
    private final Map<String, String> mReports = new ConcurrentHashMap<>();

    private TaskNotifier notifier(String name) {
        return new TaskNotifier() {
            @Override
            public void success(Result result) {
                mReports.put(name, "success");
            }

            @Override
            public void failed(Error error) {
                try {
                    // The message is read from Error's private mErrorMessage field by reflection;
                    // if that field is renamed, this throws an AssertionError instead of recording
                    // a report.
                    Field message = Error.class.getDeclaredField("mErrorMessage");
                    message.setAccessible(true);
                    mReports.put(name, (String) message.get(error));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    /**
     * A fully set-up task: each setter returns the task so the calls chain, and the name becomes
     * the key of its report in mReports.
     */
    private DataServiceTask task(String name, int method) {
        return new DataServiceTask().setLogTag("t3").setParser(new CouponParser()).setNotifier(notifier(name))
                .setBuilder(new CouponBuilder()).setMethod(method);
    }

    @Test
    public void setupRejectsMissingPartsAndUnknownMethods() {
        DataServiceTask task = new DataServiceTask();
        assertThrows(IllegalArgumentException.class, () -> task.setParser(null));
        assertThrows(IllegalArgumentException.class, () -> task.setBuilder(null));
        assertThrows(IllegalArgumentException.class, () -> task.setNotifier(null));
        assertThrows(IllegalArgumentException.class, () -> task.setLogTag(null));
        // 0 and 3 are both rejected as unknown methods, while HttpRequestMethod.GET and POST are
        // accepted by the other tasks in this class.
        assertThrows(IllegalArgumentException.class, () -> task.setMethod(0));
        assertThrows(IllegalArgumentException.class, () -> task.setMethod(3));
        // execute checks the setup before it runs anything: a task with no parser, or with no
        // method, throws at once instead of reporting through its notifier.
        assertThrows(IllegalArgumentException.class, () -> new DataServiceTask().setMethod(HttpRequestMethod.GET)
                .setNotifier(notifier("no parser")).execute(API + "kedvezmenyem.php"));
        assertThrows(IllegalArgumentException.class, () -> new DataServiceTask().setParser(new CouponParser())
                .setNotifier(notifier("no method")).execute(API + "kedvezmenyem.php"));
        assertEquals(0, mReports.size());
    }

    @Test
    public void anAnswerOtherThan200AndAMissingUrlFailTheTask() throws Exception {
        task("404", HttpRequestMethod.GET).execute(API + "nincs-ilyen.php");
        task("no url", HttpRequestMethod.POST).execute();
        // Both tasks finish asynchronously, so the test polls until two reports exist before
        // reading them.
        waitFor("both reports", () -> mReports.size() == 2);
        assertEquals("not 200", mReports.get("404"));
        // Executing with no URL is reported through failed(), not thrown, unlike the missing
        // parser and method above.
        assertEquals("ERROR Url list cannot be empty", mReports.get("no url"));
    }
}
