/*
 * Prepares a host build of an Android app in one pass driven by main, which sets the shared static
 * paths base, target and android before any other step reads them. Sources are linked into a
 * staging tree, and AAR libraries are read into Aar records carrying their POM dependencies. Their
 * classes are unpacked into the output folders, and the main list is then ordered consumers-first
 * to feed resource linking by aapt. The R.txt table that aapt writes is reused to generate slim
 * per-library R classes, so writeSlimR must run after aapt succeeds, and the first-writer-wins
 * class extraction depends on the sort done in aars.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The build's Android step, run by Maven (exec-maven-plugin) with the JDK's source launcher:
 * java tools/AndroidPrep.java BASEDIR EXCLUDES
 * 1. stages src/main/java, less the excluded paths, into target/build-src (links), for kotlinc and javac;
 * 2. puts the classes of the AARs that Maven copied to target/aar into target/classes (test-only AARs into
 *    target/test-classes), androidx first, nothing overwritten;
 * 3. links src/main/res and the AARs' res with Debian's aapt against framework-res.apk and writes R classes:
 *    the app's R (com.att.cso.fn.MKapp and com.att.fn.halosdk) and a slim R per library package;
 * 4. writes Robolectric's test_config.properties;
 * 5. makes the sign-in stand-in's self-signed key for the hosts in stubs/standin/hosts, and a trust store with its
 *    certificate (target/standin), again only when the hosts file changes.
 */
public class AndroidPrep {
    /**
     * Assigned only in main; every helper resolves its paths from these, so none can run before
     * main sets them.
     */
    static Path base, target, android;
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * args[0] is the project directory; args[1], optional, is a comma-separated list of globs left
     * out of staging.
     */
    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        android = target.resolve("android");
        Files.createDirectories(android);
        stageSources(args.length > 1 ? args[1] : "");
        List<Aar> main = aars(target.resolve("aar/main"));
        Set<String> mainKeys = main.stream().map(a -> a.key).collect(Collectors.toSet());
        // Test AARs whose group:artifact key already appears in the main list are dropped, so a
        // library copied for both lands only in target/classes.
        List<Aar> test = aars(target.resolve("aar/test")).stream().filter(a -> !mainKeys.contains(a.key)).collect(Collectors.toList());
        // Each call first deletes the files its own record listed on the last run, then rewrites
        // the record, so reruns start clean without touching classes compiled from the project.
        extractClasses(main, target.resolve("classes"), android.resolve("extracted-main.txt"));
        extractClasses(test, target.resolve("test-classes"), android.resolve("extracted-test.txt"));
        // Only main AARs are ordered and linked; test-only AARs contribute classes but no
        // resources.
        List<Aar> ordered = resourceOrder(main);
        link(ordered);
        writeTestConfig();
        standinKeys();
    }

    // ---------------------------------------------------------------- sources
    static void stageSources(String excludes) throws IOException {
        Path src = base.resolve("src/main/java"), out = target.resolve("build-src");
        // Files.walk does not follow links, so deleting the old staging removes the links
        // themselves and leaves the real sources in place.
        deleteTree(out);
        List<PathMatcher> matchers = new ArrayList<>();
        for (String e : excludes.split(",")) {
            e = e.trim();
            if (!e.isEmpty()) matchers.add(FileSystems.getDefault().getPathMatcher("glob:" + e));
        }
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path rel = src.relativize(f);
                if (matchers.stream().anyMatch(m -> m.matches(rel))) continue;
                Path dest = out.resolve(rel.toString());
                Files.createDirectories(dest.getParent());
                // A symbolic link rather than a copy, so edits to an existing file are seen
                // without restaging; a new file still needs a rerun.
                Files.createSymbolicLink(dest, f);
            }
        }
    }

    // ---------------------------------------------------------------- AARs
    static class Aar {
        /**
         * group and artifact come from the repository-style folder layout, key is
         * "group:artifact", and deps holds each POM dependency in the same form.
         */
        String group, artifact, key;
        Path file, pom;
        List<String> deps = new ArrayList<>();
    }

    static List<Aar> aars(Path dir) throws IOException {
        List<Aar> list = new ArrayList<>();
        if (!Files.isDirectory(dir)) return list;
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".aar"))::iterator) {
                // Expects dir/group-path/artifact/version/file.aar; e.g.
                // aar/main/androidx/core/core/VERSION/core-VERSION.aar gives group
                // "androidx.core", artifact "core", key "androidx.core:core".
                Path versionDir = f.getParent(), artifactDir = versionDir.getParent();
                Aar a = new Aar();
                a.file = f;
                a.artifact = artifactDir.getFileName().toString();
                a.group = dir.relativize(artifactDir.getParent()).toString().replace(File.separatorChar, '.');
                a.key = a.group + ":" + a.artifact;
                a.pom = Paths.get(f.toString().replaceAll("\\.aar$", ".pom"));
                if (Files.exists(a.pom)) {
                    // Only dependency blocks whose groupId directly precedes artifactId are
                    // matched; scope and optional flags are not read.
                    Matcher m = Pattern.compile("<dependency>\\s*<groupId>([^<]+)</groupId>\\s*<artifactId>([^<]+)</artifactId>")
                            .matcher(Files.readString(a.pom));
                    while (m.find()) a.deps.add(m.group(1).trim() + ":" + m.group(2).trim());
                }
                list.add(a);
            }
        }
        // androidx before the support library, so that androidx's copies of shared classes win
        list.sort(Comparator.comparing((Aar a) -> a.group.startsWith("androidx") ? 0 : a.group.startsWith("com.android.support") ? 2 : 1)
                .thenComparing(a -> a.key));
        // Ranks are androidx 0, others 1, support library 2, with ties broken by key, so the order
        // does not depend on the walk order.
        return list;
    }

    static void extractClasses(List<Aar> aars, Path into, Path record) throws IOException {
        if (Files.exists(record)) {
            for (String line : Files.readAllLines(record)) Files.deleteIfExists(into.resolve(line));
        }
        List<String> written = new ArrayList<>();
        Files.createDirectories(into);
        for (Aar a : aars) {
            try (ZipFile zip = new ZipFile(a.file.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // The main classes.jar and any jars bundled under libs/ are all unpacked.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                            for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                                if (c.isDirectory() || c.getName().startsWith("META-INF/")) continue;
                                // Since && binds tighter than ||, module-info.class is skipped for
                                // every AAR, but versionedparcelable classes only when they come
                                // from a support-library group.
                                if (c.getName().equals("module-info.class") || c.getName().startsWith("com/android/versionedparcelable/") && a.group.startsWith("com.android.support")) continue;
                                Path dest = into.resolve(c.getName());
                                // First writer wins: with androidx sorted first, a class shipped
                                // by both androidx and the support library keeps the androidx
                                // bytes.
                                if (Files.exists(dest)) continue;
                                Files.createDirectories(dest.getParent());
                                // Files.copy reads from the ZipInputStream only up to the end of
                                // the current entry.
                                Files.copy(jar, dest);
                                written.add(c.getName());
                            }
                        }
                    }
                }
            }
        }
        // Only files actually written are recorded, so a skipped duplicate stays with the AAR that
        // wrote it first.
        Files.write(record, written);
    }

    /** Consumers before their dependencies, as Gradle gives library res their priority. */
    static List<Aar> resourceOrder(List<Aar> aars) {
        // byKey limits recursion to AARs in this list; dependencies not in it are passed over.
        Map<String, Aar> byKey = new LinkedHashMap<>();
        for (Aar a : aars) byKey.put(a.key, a);
        List<Aar> post = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // Depth-first post-order puts each dependency before its consumers, and reversing gives
        // consumers first; e.g. appcompat depending on core yields post [core, appcompat],
        // reversed [appcompat, core].
        for (Aar a : aars) visit(a, byKey, seen, post);
        Collections.reverse(post);
        return post;
    }

    static void visit(Aar a, Map<String, Aar> byKey, Set<String> seen, List<Aar> post) {
        // A key already in seen returns at once, which stops cycles and lists each AAR once.
        if (!seen.add(a.key)) return;
        for (String d : a.deps) if (byKey.containsKey(d)) visit(byKey.get(d), byKey, seen, post);
        post.add(a);
    }

    // ---------------------------------------------------------------- resources
    static void link(List<Aar> ordered) throws Exception {
        Path resRoot = android.resolve("res");
        deleteTree(resRoot);
        // -m writes R.java into the -J folder, --output-text-symbols writes R.txt into the android
        // folder, and --auto-add-overlay lets later -S folders add new resources; aapt takes the
        // first match left to right, so the app's res, listed first, outranks every library.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-J", target.resolve("generated-sources/aapt").toString(),
                "-F", android.resolve("resources.ap_").toString(), "--output-text-symbols", android.toString(),
                "--extra-packages", "com.att.fn.halosdk", "-S", base.resolve("src/main/res").toString()));
        Map<String, List<String>> libraryR = new LinkedHashMap<>();
        int i = 0;
        for (Aar a : ordered) {
            // Numbered folders such as "000-appcompat" keep each AAR's res apart and record its
            // place in the order.
            Path dir = resRoot.resolve(String.format("%03d-%s", i++, a.artifact));
            String pkg = null;
            try (ZipFile zip = new ZipFile(a.file.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("AndroidManifest.xml")) {
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip, e));
                        if (m.find()) pkg = m.group(1);
                    } else if (n.equals("R.txt") && pkg == null) {
                        // read below, once the package is known
                    } else if (n.startsWith("res/") && !e.isDirectory() && !a.group.startsWith("com.android.support")) {
                        String qualifier = n.split("/")[1];
                        Matcher v = Pattern.compile("-v(\\d+)").matcher(qualifier);
                        // Folders qualified for API levels above 29 are left out: values-v31 is
                        // skipped, values-v21 kept.
                        if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
                        // n keeps its res/ prefix, so the folder passed to aapt is dir/res.
                        Path dest = dir.resolve(n);
                        Files.createDirectories(dest.getParent());
                        // XML goes through sanitize; other files, such as images, are copied as
                        // bytes.
                        if (n.endsWith(".xml")) Files.writeString(dest, sanitize(qualifier, read(zip, e)));
                        else try (InputStream in = zip.getInputStream(e)) { Files.copy(in, dest); }
                    }
                }
                // R.txt is fetched by name after the scan, so its place in the zip relative to the
                // manifest does not matter.
                ZipEntry rtxt = zip.getEntry("R.txt");
                // The app's own package is excluded; libraries sharing a package have their R.txt
                // lines merged, and support-library AARs still contribute here though their res is
                // skipped.
                if (pkg != null && rtxt != null && !pkg.equals("com.att.cso.fn.MKapp"))
                    libraryR.computeIfAbsent(pkg, k -> new ArrayList<>()).addAll(Arrays.asList(read(zip, rtxt).split("\n")));
            }
            // An AAR with no kept resource files adds no -S.
            if (Files.isDirectory(dir.resolve("res"))) { cmd.add("-S"); cmd.add(dir.resolve("res").toString()); }
        }
        Files.createDirectories(target.resolve("generated-sources/aapt"));
        // aapt's output goes to aapt.log and is printed only when it fails.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(android.resolve("aapt.log").toFile()).start();
        if (p.waitFor() != 0) {
            System.err.println(Files.readString(android.resolve("aapt.log")));
            throw new IllegalStateException("aapt failed");
        }
        writeSlimR(libraryR);
    }

    static String sanitize(String qualifier, String xml) {
        // In values folders, <id name/> becomes an id item, format is dropped from redeclared
        // android: attrs, and percentage dimens become fractions; e.g. <dimen name="x">50%</dimen>
        // becomes <item type="dimen" format="fraction" name="x">50%</item>.
        if (qualifier.startsWith("values")) {
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            xml = xml.replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")
                    .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        } else {
            // Elsewhere "@id/" references become "@+id/", so an id referenced before it is
            // declared gets created.
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        return xml;
    }

    /** A slim R per library package: only the symbols of that AAR's R.txt, with the app's ids. */
    static void writeSlimR(Map<String, List<String>> libraryR) throws IOException {
        // Maps "type name" to "javaType value"; e.g. the R.txt line "int id title 0x7f0a0001"
        // gives key "id title" and value "int 0x7f0a0001".
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(android.resolve("R.txt"))) {
            // The limit of 4 keeps a styleable array's "{ ... }" value whole despite its spaces.
            String[] f = line.split(" ", 4);
            if (f.length == 4) ids.put(f[1] + " " + f[2], f[0] + " " + f[3]);
        }
        Path gen = target.resolve("generated-sources/aapt");
        for (Map.Entry<String, List<String>> lib : libraryR.entrySet()) {
            String pkg = lib.getKey();
            // This package's R already comes from aapt through --extra-packages.
            if (pkg.equals("com.att.fn.halosdk")) continue;
            Map<String, StringBuilder> classes = new TreeMap<>();
            Set<String> done = new HashSet<>();
            for (String line : lib.getValue()) {
                String[] f = line.trim().split(" ", 4);
                // done drops repeats when several AARs share one package.
                if (f.length < 4 || !done.add(f[1] + " " + f[2])) continue;
                String v = ids.get(f[1] + " " + f[2]);
                // Symbols missing from the app's table are left out, so each library R holds only
                // app ids.
                if (v == null) continue;
                String type = v.substring(0, v.indexOf(' ')), value = v.substring(v.indexOf(' ') + 1);
                classes.computeIfAbsent(f[1], k -> new StringBuilder()).append("    public static final ")
                        .append(type.equals("int[]") ? "int[] " : "int ").append(f[2]).append(" = ")
                        .append(type.equals("int[]") ? value : value).append(";\n");
            }
            // The TreeMap emits the nested classes in name order.
            StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> c : classes.entrySet())
                src.append("  public static final class ").append(c.getKey()).append(" {\n").append(c.getValue()).append("  }\n");
            src.append("}\n");
            Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, src);
        }
    }

    static void writeTestConfig() throws IOException {
        // Robolectric finds this file at this classpath location.
        Path out = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(out.getParent());
        Files.writeString(out, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + android.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.att.cso.fn.MKapp\n");
    }

    // ---------------------------------------------------------------- stand-in keys
    static void standinKeys() throws Exception {
        Path dir = target.resolve("standin"), pem = dir.resolve("standin.pem"), hosts = base.resolve("stubs/standin/hosts");
        // Keys are rebuilt only when trust.p12 is missing or not newer than the hosts file.
        if (Files.exists(dir.resolve("trust.p12"))
                && Files.getLastModifiedTime(dir.resolve("trust.p12")).compareTo(Files.getLastModifiedTime(hosts)) > 0) return;
        deleteTree(dir);
        Files.createDirectories(dir);
        String san = Files.readAllLines(hosts).stream()
                .filter(l -> l.startsWith("127.0.0.1")).flatMap(l -> Arrays.stream(l.trim().split("\\s+")).skip(1))
                .map(h -> "dns:" + h).collect(Collectors.joining(",")) + ",ip:127.0.0.1";
        // Uses the keytool of the JDK running this step.
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        keytool(keytool, "-genkeypair", "-keystore", dir.resolve("server.p12").toString(), "-storepass", "standin", "-alias",
                "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=sign-in stand-in", "-ext", "SAN=" + san);
        keytool(keytool, "-exportcert", "-rfc", "-keystore", dir.resolve("server.p12").toString(), "-storepass", "standin",
                "-alias", "standin", "-file", pem.toString());
        // The trust store gets only the exported certificate, not the private key kept in
        // server.p12.
        keytool(keytool, "-importcert", "-noprompt", "-keystore", dir.resolve("trust.p12").toString(), "-storepass", "standin",
                "-alias", "standin", "-file", pem.toString());
    }

    static void keytool(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is drained before waitFor so a full pipe cannot stall keytool, and it goes into
        // the error message.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
    }

    // ---------------------------------------------------------------- helpers
    static String read(ZipFile zip, ZipEntry e) throws IOException {
        try (InputStream in = zip.getInputStream(e)) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    static void deleteTree(Path dir) throws IOException {
        // NOFOLLOW_LINKS lets a dangling link still count; deleting in reverse sorted order
        // removes children before their parents.
        if (!Files.exists(dir, LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
