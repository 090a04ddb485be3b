package contentserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.norsalix.app.setcallertune.AppContent.Activity.EncodedConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ContentServerTest {
    private static final File DATA = new File("stubs/contentserver/data");
    private static ContentServer server;
    private static String base;

    @BeforeClass
    public static void start() throws IOException {
        server = new ContentServer(DATA, 0);
        base = server.baseUrl();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static int status(String url) throws IOException {
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    private static byte[] get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void routesListFoldersServeFilesAndRefuseTheRest() throws IOException {
        String categories = EncodedConstants.hexValue3;
        assertEquals("{\"data\":[\"" + base + categories + "/Birthday.png\",\"" + base + categories + "/Love.png\",\""
                + base + categories + "/Party.png\"]}", new String(get(base + categories), StandardCharsets.UTF_8));

        String songs = EncodedConstants.hexValue2;
        String listed = base + songs + "/Love/love_you.mp3";
        assertEquals("{\"data\":[\"" + listed + "\",\"" + base + songs + "/Love/my_heart.mp3\"]}",
                new String(get(base + songs + "Love"), StandardCharsets.UTF_8));
        assertArrayEquals(Files.readAllBytes(new File(DATA, "songs/Love/love_you.mp3").toPath()), get(listed));

        String wallpapers = EncodedConstants.hexValue5;
        assertEquals("{\"data\":[\"" + base + wallpapers + "/1.jpg\",\"" + base + wallpapers + "/10.jpg\",\"" + base + wallpapers
                + "/2.jpg\",\"" + base + wallpapers + "/preview.png\"]}", new String(get(base + EncodedConstants.hexValue4), StandardCharsets.UTF_8));
        assertArrayEquals(Files.readAllBytes(new File(DATA, "wallpapers/2.jpg").toPath()), get(base + wallpapers + "2.jpg"));

        assertEquals(404, status(base + EncodedConstants.hexValue4 + "2.jpg"));
        assertEquals(404, status(base + "unknown"));
        assertEquals(404, status(base + songs + "Love/none.mp3"));
        assertEquals(404, status(base + songs + "..%2F..%2Fpom.xml"));
    }
}
