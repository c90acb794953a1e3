/*
 * Builds a 360×640 dp xhdpi screen with native graphics rendering, brings up the stub server and
 * the launcher, and saves the launcher as first drawn under the name start.
 */
package com.brivatec.zsdada.ui.activity;

import com.brivatec.zsdada.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start (README): the stub server, then the launcher screen, saved to target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServer.get();
        TestServer.screenshot(Robolectric.setupActivity(MainActivity.class), "start");
    }
}
