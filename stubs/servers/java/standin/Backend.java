// Stands in for the game's backend: backend.example, api.example and sponsor-service.example.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers from data.json and from what it is told while it runs: each user's ticket, invite and
 * vote for the day, and the votes per foundation. Called only under StandInServers' lock.
 */
final class Backend {

    private static final String API = "/apps/kaparossorsjegy/api/";
    private static final String IMAGES = "/apps/kaparossorsjegy/kepek/";

    private final JsonObject mData;
    private final Map<String, byte[]> mImages = new HashMap<String, byte[]>();
    /** Per user and day, keyed "uid date". */
    private final Map<String, Day> mDays = new HashMap<String, Day>();
    /** Votes so far, by foundation id. */
    private final Map<String, Integer> mVotes = new HashMap<String, Integer>();

    private static final class Day {
        int tickets = 1;
        int scratched;
        boolean invited;
        boolean voted;
    }

    Backend(File folder) throws IOException {
        byte[] data = Files.readAllBytes(new File(folder, "data.json").toPath());
        mData = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement sponsor : mData.getAsJsonArray("sponsors")) {
            String image = sponsor.getAsJsonObject().get("image").getAsString();
            mImages.put(image, Files.readAllBytes(new File(folder, image).toPath()));
        }
    }

    StandInServers.Reply answer(String host, String path, Map<String, String> params) {
        String uid = params.get("uid");
        if (host.equals("backend.example")) {
            if (path.equals("/api/today.php")) {
                return StandInServers.Reply.json(today());
            } else if (path.equals("/api/getkaparas.php")) {
                return StandInServers.Reply.json(ticket(uid));
            } else if (path.equals("/api/action_kaparas.php")) {
                Day day = day(uid);
                day.scratched = Math.min(day.scratched + 1, day.tickets);
                return StandInServers.Reply.json(ticket(uid));
            } else if (path.equals("/api/action_meghivas.php")) {
                Day day = day(uid);
                day.invited = true;
                day.tickets++;
                return StandInServers.Reply.json(ticket(uid));
            }
        } else if (path.equals(API + "szponzorok.php")) {
            return StandInServers.Reply.json(sponsors());
        } else if (path.startsWith(IMAGES) && mImages.containsKey(path.substring(IMAGES.length()))) {
            return StandInServers.Reply.png(mImages.get(path.substring(IMAGES.length())));
        } else if (host.equals("api.example")) {
            if (path.equals(API + "kerdes.php")) {
                JsonArray questions = mData.getAsJsonArray("questions");
                return StandInServers.Reply.json(questions.get((int) Math.floorMod(date().toEpochDay(), (long) questions.size())));
            } else if (path.equals(API + "alapitvanyok.php")) {
                return StandInServers.Reply.json(foundations());
            } else if (path.equals(API + "alapitvanyvalaszt.php")) {
                String id = params.get("szavazott");
                Integer votes = mVotes.get(id);
                mVotes.put(id, votes == null ? 1 : votes + 1);
                day(uid).voted = true;
                return StandInServers.Reply.json(foundations());
            } else if (path.equals(API + "nyertesek-lista.php")) {
                return StandInServers.Reply.json(winners(params.get("page")));
            } else if (path.equals(API + "kedvezmenyem.php")) {
                JsonObject coupons = mData.getAsJsonObject("coupons");
                return StandInServers.Reply.json(coupons.get(uid != null && coupons.has(uid) ? uid : "default"));
            }
        }
        return StandInServers.Reply.notFound();
    }

    /** Today, or the day that -Dstandin.today (yyyy-mm-dd) names, read at each request. */
    private static LocalDate date() {
        String today = System.getProperty("standin.today");
        return today == null ? LocalDate.now() : LocalDate.parse(today);
    }

    private Day day(String uid) {
        String key = uid + " " + date();
        Day day = mDays.get(key);
        if (day == null) {
            day = new Day();
            mDays.put(key, day);
        }
        return day;
    }

    private JsonObject today() {
        int weekday = date().getDayOfWeek().getValue();
        boolean couponDay = false;
        for (JsonElement day : mData.getAsJsonArray("couponWeekdays")) {
            couponDay |= day.getAsInt() == weekday;
        }
        JsonObject result = new JsonObject();
        result.add("mainyeremenyszoveg", mData.get("prizeText"));
        result.addProperty("kuponosztas", couponDay);
        return result;
    }

    private JsonObject ticket(String uid) {
        JsonObject types = mData.getAsJsonObject("ticketPrizeTypes");
        int prizeType = types.get(uid != null && types.has(uid) ? uid : "default").getAsInt();
        Day day = day(uid);
        JsonObject result = new JsonObject();
        result.addProperty("kaparhat", day.scratched < day.tickets ? 1 : 0);
        result.addProperty("nyert", prizeType > 0 ? 1 : 0);
        result.addProperty("duplazhat", day.invited ? 0 : 1);
        result.addProperty("alapitvany", day.voted ? 0 : 1);
        if (prizeType > 0) {
            result.addProperty("nyeremenytipus", prizeType);
        }
        return result;
    }

    private JsonArray foundations() {
        JsonArray foundations = mData.getAsJsonArray("foundations");
        int total = 0;
        for (JsonElement foundation : foundations) {
            total += votes(foundation.getAsJsonObject().get("id").getAsString());
        }
        JsonArray result = new JsonArray();
        for (JsonElement element : foundations) {
            JsonObject foundation = element.getAsJsonObject().deepCopy();
            int votes = votes(foundation.get("id").getAsString());
            foundation.addProperty("szazalek", total == 0 ? 0 : Math.round(votes * 100f / total));
            result.add(foundation);
        }
        return result;
    }

    private int votes(String id) {
        Integer votes = mVotes.get(id);
        return votes == null ? 0 : votes;
    }

    private JsonArray winners(String page) {
        JsonArray winners = mData.getAsJsonArray("winners");
        int from = page == null || page.isEmpty() ? 0 : Integer.parseInt(page);
        JsonArray result = new JsonArray();
        for (int i = Math.max(from, 0); i < winners.size() && i < from + 10; i++) {
            JsonObject winner = winners.get(i).getAsJsonObject().deepCopy();
            winner.addProperty("nyeremenykep", imageUrl(winner.get("nyeremenykep").getAsString()));
            result.add(winner);
        }
        return result;
    }

    private JsonObject sponsors() {
        JsonArray android = new JsonArray();
        for (JsonElement element : mData.getAsJsonArray("sponsors")) {
            JsonObject sponsor = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("name", sponsor.get("name"));
            item.addProperty("img", imageUrl(sponsor.get("image").getAsString()));
            item.add("url", sponsor.get("url"));
            android.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("mainyeremenyszoveg", mData.get("prizeText"));
        result.add("android", android);
        return result;
    }

    private static String imageUrl(String image) {
        return "https://sponsor-service.example" + IMAGES + image;
    }
}
