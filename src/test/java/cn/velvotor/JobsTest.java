package cn.velvotor;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The job tests: each script in src/test/resources/jobs (one a job each) runs from the
 * launcher through the phone driver, against fresh server state, as a test of its own.
 * -Djob=PREFIX runs only the scripts whose names start with PREFIX.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {
    private final File script;

    public JobsTest(String name, File script) {
        this.script = script;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> scripts() throws Exception {
        File folder = new File(JobsTest.class.getResource("/jobs").toURI());
        String only = System.getProperty("job", "");
        File[] files = folder.listFiles();
        Arrays.sort(files);
        List<Object[]> scripts = new ArrayList<Object[]>();
        for (File file : files) {
            if (only.startsWith("$") || file.getName().startsWith(only)) {
                scripts.add(new Object[] {file.getName().replaceFirst("\\.txt$", ""), file});
            }
        }
        return scripts;
    }

    @Test
    public void job() throws Exception {
        Phone phone = new Phone();
        phone.launch();
        phone.run(new FileReader(script));
    }
}
