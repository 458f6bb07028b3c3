// Stand-in for React Native's JavaScript side: runs the JSON script named by -Dscript=<file> under
// Robolectric (see ScriptHost). mvn test -Dtest=RunScript -Dscript=<file>
package com.facebook.react.runner;

import java.nio.file.Files;
import java.nio.file.Paths;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunScript {
    @Test
    public void run() throws Exception {
        String script = new String(Files.readAllBytes(Paths.get(System.getProperty("script"))));
        new ScriptHost().run(new JSONArray(script));
    }
}
