/*
 * Stands in for the class listing that dalvik.system.DexFile gives of the installed APK on a phone
 * (plug-in discovery reads it). Under Robolectric there is no dex file, so this Robolectric shadow
 * lists the classes of the app's own class path: the directory holding the app's R class
 * (target/classes, where the build also puts the libraries' classes, as the APK holds them).
 * Registered in src/test/resources/robolectric.properties (shadows=).
 */
package standin;

import dalvik.system.DexFile;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException, URISyntaxException {
        String r = RuntimeEnvironment.getApplication().getPackageName().replace('.', '/') + "/R.class";
        URL url = ShadowDexFile.class.getClassLoader().getResource(r);
        Path root = Paths.get(url.toURI());
        for (String part : r.split("/")) root = root.getParent();
        Path dir = root;
        try (Stream<Path> files = Files.walk(dir)) {
            return Collections.enumeration(files.map(p -> dir.relativize(p).toString()).filter(n -> n.endsWith(".class"))
                    .map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.')).sorted().collect(Collectors.toList()));
        }
    }
}
