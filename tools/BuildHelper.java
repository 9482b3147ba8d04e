// Build step run by Maven (exec-maven-plugin) before compilation, with the JDK's single-file
// launcher: puts the AAR dependencies' classes on the class path, compiles the resources with
// Debian's aapt into target/resources.ap_ and the R classes, writes Robolectric's test config and
// builds the native library.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class BuildHelper {
    /**
     * Output root, replaced by the first program argument if given; the class path lists are read
     * from it and all output goes under it.
     */
    static Path TARGET = Paths.get("target");
    /**
     * Framework resources that aapt links against and whose public attrs decide which android:
     * attributes survive.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Must equal the manifest's package, since runAapt reads the R.java that aapt writes under it
     * and copies it to the other packages.
     */
    static final String APP_PACKAGE = "com.torletec.holding.wgskit";
    /** Packages of the project's own files that use an unqualified or imported R. */
    static final String[] APP_R_PACKAGES = {"app", "app.billing", "app.progress",
            "com.torletec.holding.proversionstore", "com.torletec.holding.wgskit.wss"};
    /**
     * Attr names without the android: prefix, filled by loadFrameworkAttrs before any AAR is
     * unpacked.
     */
    static Set<String> frameworkAttrs = new HashSet<>();
    /** android:X attrs this framework lacks, declared once as local android_X attrs. */
    static Set<String> localAttrs = new HashSet<>();
    /**
     * Format given to a local android_X attr declared without one, so aapt accepts any of these
     * kinds of value.
     */
    static final String ANY_FORMAT = "reference|string|integer|boolean|color|float|dimension|fraction";

    /**
     * Framework attrs must be loaded before unpacking because the XML rewrites consult them, and
     * aapt runs only once every library's resources are on disk.
     */
    public static void main(String[] args) throws Exception {
        if (args.length > 0) TARGET = Paths.get(args[0]);
        List<Path> main = readClasspath("classpath-main.txt");
        List<Path> test = readClasspath("classpath-test.txt");
        // A jar already on the main class path is not unpacked again into test-classes.
        test.removeAll(main);
        loadFrameworkAttrs();
        Path resRoot = TARGET.resolve("aar-res");
        // Cleared so resources of a library no longer on the class path cannot reach aapt.
        deleteTree(resRoot);
        List<Path> libRes = new ArrayList<>();
        Set<String> libPackages = new TreeSet<>();
        for (Path aar : main) {
            if (aar.toString().endsWith(".aar")) unpackAar(aar, TARGET.resolve("classes"), resRoot, libRes, libPackages);
        }
        for (Path aar : test) {
            if (aar.toString().endsWith(".aar")) unpackAar(aar, TARGET.resolve("test-classes"), null, null, null);
        }
        runAapt(libRes, libPackages);
        writeTestConfig();
        buildNative();
    }

    /**
     * Splits the file's single line on the platform separator, e.g. "a.aar:b.jar" gives two paths
     * on Linux; empty parts are skipped.
     */
    static List<Path> readClasspath(String name) throws IOException {
        List<Path> list = new ArrayList<>();
        String text = new String(Files.readAllBytes(TARGET.resolve(name)), StandardCharsets.UTF_8).trim();
        for (String part : text.split(File.pathSeparator)) {
            if (!part.isEmpty()) list.add(Paths.get(part));
        }
        return list;
    }

    /**
     * Keeps each attr name whose dump line matches the pattern, reading the merged output to its
     * end before waiting so the process cannot block on a full pipe; if nothing matches, the set
     * stays empty and every android: attr is treated as missing.
     */
    static void loadFrameworkAttrs() throws Exception {
        Process process = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Pattern spec = Pattern.compile("spec resource 0x0101\\w+ android:attr/(\\w+): flags=0x40000000");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = spec.matcher(line);
                if (m.find()) frameworkAttrs.add(m.group(1));
            }
        }
        process.waitFor();
    }

    static void unpackAar(Path aar, Path classes, Path resRoot, List<Path> libRes, Set<String> libPackages) throws IOException {
        // A folder per library, e.g. foo.aar gives foo.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Files.createDirectories(classes);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                String path = entry.getName();
                if (entry.isDirectory()) continue;
                if (path.equals("classes.jar") || (path.startsWith("libs/") && path.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        unzipJar(in, classes);
                    }
                } else if (resRoot != null && path.startsWith("res/")) {
                    String folder = path.split("/")[1];
                    Matcher v = Pattern.compile("-v(\\d+)(-|$)").matcher(folder);
                    // Folders for API levels above 29 are skipped: layout-v31 goes while
                    // values-v21 and values-night-v29 stay.
                    if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
                    Path out = resRoot.resolve(name).resolve(path);
                    Files.createDirectories(out.getParent());
                    byte[] data = zip.getInputStream(entry).readAllBytes();
                    if (path.endsWith(".xml")) {
                        String text = new String(data, StandardCharsets.UTF_8);
                        // values folders take the resource-level rewrite; other XML the attribute
                        // and inline rewrite, which may also write extra drawables.
                        text = folder.startsWith("values") ? rewriteValues(text) : rewriteXml(text, out);
                        data = text.getBytes(StandardCharsets.UTF_8);
                    }
                    Files.write(out, data);
                } else if (resRoot != null && path.equals("AndroidManifest.xml")) {
                    String manifest = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
                    Matcher m = Pattern.compile("package=\"([\\w.]+)\"").matcher(manifest);
                    if (m.find()) libPackages.add(m.group(1));
                }
            }
        }
        if (resRoot != null && Files.isDirectory(resRoot.resolve(name).resolve("res"))) libRes.add(resRoot.resolve(name).resolve("res"));
    }

    /**
     * Later jars overwrite files written by earlier ones, so for a duplicate class the last jar
     * unpacked wins; the caller closes the stream.
     */
    static void unzipJar(InputStream in, Path classes) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        ZipEntry entry;
        while ((entry = jar.getNextEntry()) != null) {
            String path = entry.getName();
            // Skips directories and META-INF, except service registrations and .kotlin_module
            // files, as && binds tighter than ||.
            if (entry.isDirectory() || path.startsWith("META-INF/") && !path.startsWith("META-INF/services/") && !path.endsWith(".kotlin_module")) continue;
            Path out = classes.resolve(path);
            Files.createDirectories(out.getParent());
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** values/*.xml in aapt 1's dialect. */
    static String rewriteValues(String text) {
        // Both <id name="a"/> and <id name="a"></id> become <item type="id" name="a"/>, the form
        // aapt 1 reads.
        text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        text = text.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        Map<String, String> macros = new HashMap<>();
        // Macros of this file are recorded, removed and expanded as text: <macro
        // name="m">v</macro> turns every @macro/m here into v.
        Matcher macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(text);
        while (macro.find()) macros.put(macro.group(1), macro.group(2));
        text = text.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
        for (Map.Entry<String, String> m : macros.entrySet()) text = text.replace("@macro/" + m.getKey(), m.getValue());
        text = text.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        // style items naming framework attrs this framework lacks
        text = replaceAll(text, Pattern.compile("<item name=\"android:(\\w+)\"[^>]*>[^<]*</item>|<item name=\"android:(\\w+)\"[^>]*/>"), m -> {
            String attr = m.group(1) != null ? m.group(1) : m.group(2);
            return frameworkAttrs.contains(attr) ? m.group() : "";
        });
        // A repeated attr is dropped; an android:X the framework has becomes a bare reference; one
        // it lacks becomes android_X, declared only the first time in the whole run since
        // localAttrs is static, e.g. a first <attr name="android:foo"/> gives android_foo with
        // ANY_FORMAT, a later one just <attr name="android_foo"/>.
        return replaceAll(text, Pattern.compile("(?s)<declare-styleable name=\"[^\"]+\">(.*?)</declare-styleable>"), m -> {
            String body = m.group(1);
            Set<String> seen = new HashSet<>();
            StringBuilder out = new StringBuilder();
            Matcher attr = Pattern.compile("(?s)<attr\\b[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>(.*?)</attr>)").matcher(body);
            int last = 0;
            String head = m.group().substring(0, m.group().indexOf('>') + 1);
            while (attr.find()) {
                String name = attr.group(1);
                String entry = attr.group();
                if (!seen.add(name)) entry = "";
                else if (name.startsWith("android:")) {
                    String bare = name.substring(8);
                    if (frameworkAttrs.contains(bare)) entry = "<attr name=\"" + name + "\"/>";
                    else if (!localAttrs.add(bare)) entry = "<attr name=\"android_" + bare + "\"/>";
                    else if (entry.contains("format=")) entry = entry.replace("name=\"" + name + "\"", "name=\"android_" + bare + "\"");
                    else entry = "<attr name=\"android_" + bare + "\" format=\"" + ANY_FORMAT + "\"/>";
                }
                out.append(body, last, attr.start()).append(entry);
                last = attr.end();
            }
            out.append(body.substring(last));
            return head + out + "</declare-styleable>";
        });
    }

    /**
     * Shared by all files and never reset, so drawable names stay unique in a run, e.g. after two
     * extractions the next from icon.xml is icon_inline_2.
     */
    static int inlineCount = 0;

    /** Layouts, drawables and other XML in aapt 1's dialect. */
    static String rewriteXml(String text, Path file) throws IOException {
        // Removes, with its leading whitespace, each android:X attribute whose X the framework
        // lacks; other prefixes are untouched.
        text = replaceAll(text, Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\""), m -> frameworkAttrs.contains(m.group(1)) ? m.group() : "");
        // Every @id/ reference becomes @+id/, so the reference also declares the id.
        text = text.replaceAll("\"@id/", "\"@+id/");
        Pattern inline = Pattern.compile("(?s)<aapt:attr name=\"([\\w:]+)\">\\s*(<(\\w[\\w.-]*).*?</\\3>)\\s*</aapt:attr>");
        Matcher m = inline.matcher(text);
        // Handles the first match, then rebuilds the matcher on the changed text because offsets
        // have moved; ends when no aapt:attr is left.
        while (m.find()) {
            String name = file.getFileName().toString().replace(".xml", "") + "_inline_" + (inlineCount++);
            String body = m.group(2);
            if (!body.contains("xmlns:android")) body = body.replaceFirst("<(\\w[\\w.-]*)", "<$1 xmlns:android=\"http://schemas.android.com/apk/res/android\"");
            // The drawable folder beside the file's own, e.g. res/layout-land/a.xml writes
            // res/drawable/a_inline_0.xml; the recursive call extracts nested blocks.
            Path drawable = file.getParent().getParent().resolve("drawable").resolve(name + ".xml");
            Files.createDirectories(drawable.getParent());
            Files.write(drawable, rewriteXml(body, drawable).getBytes(StandardCharsets.UTF_8));
            String attr = m.group(1);
            // the attribute goes onto the enclosing element
            int open = text.lastIndexOf('>', m.start());
            String before = text.substring(0, open);
            text = before + " " + attr + "=\"@drawable/" + name + "\"" + text.substring(open, m.start()) + text.substring(m.end());
            m = inline.matcher(text);
        }
        return text;
    }

    interface Replacer { String apply(Matcher m) throws RuntimeException; }

    /**
     * Like Matcher.replaceAll with a function, but each result is quoted so $ and \ stay literal.
     */
    static String replaceAll(String text, Pattern pattern, Replacer replacer) {
        Matcher m = pattern.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(replacer.apply(m)));
        m.appendTail(out);
        return out.toString();
    }

    /**
     * One aapt run compiles app and library resources into resources.ap_ and one R.java, which is
     * then copied, only its package line changed, into every library and APP_R_PACKAGES package so
     * all share the same ids.
     */
    static void runAapt(List<Path> libRes, Set<String> libPackages) throws Exception {
        Path gen = TARGET.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-J", gen.toString(),
                "-F", TARGET.resolve("resources.ap_").toString()));
        if (Files.isDirectory(Paths.get("src/main/res"))) { cmd.add("-S"); cmd.add("src/main/res"); }
        for (Path res : libRes) { cmd.add("-S"); cmd.add(res.toString()); }
        if (Files.isDirectory(Paths.get("src/main/assets"))) { cmd.add("-A"); cmd.add("src/main/assets"); }
        run(cmd);
        Path appR = gen.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java");
        String r = new String(Files.readAllBytes(appR), StandardCharsets.UTF_8);
        Set<String> packages = new TreeSet<>(libPackages);
        packages.addAll(Arrays.asList(APP_R_PACKAGES));
        // The app package keeps the R.java aapt wrote.
        packages.remove(APP_PACKAGE);
        for (String pkg : packages) {
            Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.write(out, r.replaceFirst("package " + Pattern.quote(APP_PACKAGE) + ";", "package " + pkg + ";").getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Robolectric reads this file from the test class path to find the resource apk, manifest and
     * R package; absolute paths let tests run from any directory.
     */
    static void writeTestConfig() throws IOException {
        Path config = TARGET.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        String text = "android_resource_apk=" + TARGET.resolve("resources.ap_").toAbsolutePath() + "\n"
                + "android_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath() + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n";
        Files.write(config, text.getBytes(StandardCharsets.UTF_8));
    }

    static void buildNative() throws Exception {
        Path nativeDir = TARGET.resolve("native");
        Files.createDirectories(nativeDir);
        Path link = nativeDir.resolve("libopencv_java4.so");
        // Deleted first because createSymbolicLink fails when the link exists.
        Files.deleteIfExists(link);
        try (DirectoryStream<Path> jni = Files.newDirectoryStream(Paths.get("/usr/lib/jni"), "libopencv_java*.so")) {
            // Only the first match in listing order is linked; with none, the build goes on.
            for (Path lib : jni) { Files.createSymbolicLink(link, lib); break; }
        }
        // --no-undefined makes a missing symbol fail here rather than at load time.
        List<String> cmd = new ArrayList<>(Arrays.asList("g++", "-std=c++17", "-O2", "-fPIC", "-shared", "-Wl,--no-undefined"));
        String javaHome = System.getProperty("java.home");
        cmd.addAll(Arrays.asList("-I" + javaHome + "/include", "-I" + javaHome + "/include/linux", "-I/usr/include/opencv4",
                "-o", nativeDir.resolve("libWGSKit.so").toString()));
        try (DirectoryStream<Path> sources = Files.newDirectoryStream(Paths.get("src/main/cpp"), "*.cpp")) {
            for (Path source : sources) cmd.add(source.toString());
        }
        // Libraries follow the sources, as the linker resolves symbols left to right.
        cmd.addAll(Arrays.asList("-lopencv_imgproc", "-lopencv_core"));
        run(cmd);
    }

    /**
     * Fails on a non-zero exit naming only the first two words, e.g. "failed: aapt package".
     */
    static void run(List<String> cmd) throws Exception {
        Process process = new ProcessBuilder(cmd).inheritIO().start();
        if (process.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, 2)));
    }

    static void deleteTree(Path root) throws IOException {
        if (!Files.exists(root)) return;
        try (var walk = Files.walk(root)) {
            // Reverse path order deletes children before parents; a failed delete is ignored.
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
