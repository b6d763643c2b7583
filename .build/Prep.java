import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec, generate-sources): puts each AAR's classes on the class path, patches each AAR's
 * resources so that Debian's aapt v1 accepts them, runs aapt once for the app and every library package (R classes
 * and target/resources.ap_), generates a view binding class for each app layout (as Android's view binding does), and
 * writes Robolectric's com/android/tools/test_config.properties.
 * Args: project dir, framework-res.apk, android-all jar.
 */
public class Prep {
    static Path base, target;
    static Path frameworkRes, androidAll;
    static final Set<String> frameworkPublic = new HashSet<>();
    /** styleable name -> framework attrs removed from it (re-added to R.java afterwards). */
    static final Map<String, Set<String>> removedStyleableAttrs = new TreeMap<>();
    static final List<String> patchLog = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        frameworkRes = Paths.get(args[1]);
        androidAll = Paths.get(args[2]);
        List<String[]> aars = readDeps(target.resolve("deps.txt"));
        String depsHash = hash(Files.readString(target.resolve("deps.txt")));

        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);
        Path classStamp = target.resolve("prep/classes.stamp");
        if (!stampMatches(classStamp, depsHash) || !Files.exists(classes.resolve("androidx"))) {
            for (String[] aar : aars) unpackClasses(Paths.get(aar[1]), aar[0].equals("test") ? testClasses : classes);
            writeStamp(classStamp, depsHash);
        }

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path appRes = base.resolve("src/main/res");
        Path assets = base.resolve("src/main/assets");
        String resHash = hash(depsHash + treeStamp(appRes) + treeStamp(assets) + Files.getLastModifiedTime(manifest)
                + Files.size(manifest) + treeStamp(base.resolve(".build")));
        Path resStamp = target.resolve("prep/res.stamp");
        Path rDir = target.resolve("generated-sources/r");
        if (!stampMatches(resStamp, resHash) || !Files.exists(target.resolve("resources.ap_"))) {
            runAapt(aars, manifest, appRes, assets, rDir);
            writeStamp(resStamp, resHash);
        }
        generateViewBindings(appRes, target.resolve("generated-sources/r"));
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.belnelix.app.direct\n");
    }

    static List<String[]> readDeps(Path file) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(file)) {
            line = line.trim();
            int slash = line.indexOf(":/");
            if (slash < 0 || !line.contains(":aar:")) continue;
            String path = line.substring(slash + 1).replaceAll(" -- .*$", "").trim();
            String[] parts = line.substring(0, slash).split(":");
            String scope = parts[parts.length - 1];
            out.add(new String[]{scope, path, parts[0] + ":" + parts[1]});
        }
        return out;
    }

    static void unpackClasses(Path aar, Path dest) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) {
                        ZipEntry c;
                        while ((c = in.getNextEntry()) != null) {
                            if (c.isDirectory() || c.getName().endsWith("module-info.class")) continue;
                            Path p = dest.resolve(c.getName()).normalize();
                            if (!p.startsWith(dest)) continue;
                            Files.createDirectories(p.getParent());
                            Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- resources

    static void runAapt(List<String[]> aars, Path manifest, Path appRes, Path assets, Path rDir) throws Exception {
        loadFrameworkPublic();
        Path resRoot = target.resolve("aapt/res");
        deleteTree(resRoot);
        deleteTree(rDir);
        Files.createDirectories(rDir);
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        packages.add("com.belnelix.app");
        int i = 0;
        // Pass 1: gather macros of every library (material defines them, others may use them).
        Map<String, String> macros = new HashMap<>();
        List<Map.Entry<String, Map<String, byte[]>>> libs = new ArrayList<>();
        for (String[] aar : aars) {
            if (aar[0].equals("test")) continue;
            Map<String, byte[]> res = new TreeMap<>();
            String pkg = null;
            try (ZipFile zip = new ZipFile(aar[1])) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.isDirectory()) continue;
                    if (e.getName().startsWith("res/")) res.put(e.getName().substring(4), zip.getInputStream(e).readAllBytes());
                    if (e.getName().equals("AndroidManifest.xml")) {
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                        if (m.find()) pkg = m.group(1);
                    }
                }
            }
            if (res.isEmpty()) continue;
            if (pkg != null) packages.add(pkg);
            for (Map.Entry<String, byte[]> r : res.entrySet()) {
                if (!r.getKey().startsWith("values")) continue;
                Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(new String(r.getValue(), StandardCharsets.UTF_8));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
            libs.add(Map.entry(aar[2], res));
        }
        for (Map.Entry<String, Map<String, byte[]>> lib : libs) {
            Path dir = resRoot.resolve(String.format("%03d-%s", i++, lib.getKey().replace(':', '_')));
            for (Map.Entry<String, byte[]> r : lib.getValue().entrySet()) {
                Path p = dir.resolve(r.getKey());
                Files.createDirectories(p.getParent());
                if (r.getKey().endsWith(".xml")) {
                    String text = new String(r.getValue(), StandardCharsets.UTF_8);
                    String patched = patchXml(lib.getKey() + "/" + r.getKey(), text, macros);
                    Files.writeString(p, patched);
                } else {
                    Files.write(p, r.getValue());
                }
            }
            resDirs.add(dir);
        }
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", frameworkRes.toString(), "-J", rDir.toString(),
                "-F", target.resolve("resources.ap_").toString(), "--custom-package", "com.belnelix.app.direct"));
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.add("--extra-packages");
        cmd.add(String.join(":", packages));
        Files.writeString(target.resolve("aapt/command.txt"), String.join(" ", cmd) + "\n");
        Files.write(target.resolve("aapt/patches.txt"), patchLog);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(out);
            throw new IllegalStateException("aapt failed; command in target/aapt/command.txt");
        }
        reAddStyleableAttrs(rDir);
    }

    static void loadFrameworkPublic() throws Exception {
        if (!frameworkPublic.isEmpty()) return;
        Process p = new ProcessBuilder("aapt", "dump", "resources", frameworkRes.toString()).redirectErrorStream(true).start();
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z-]+/[A-Za-z0-9_.]+): flags=0x([0-9a-f]+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String line;
            while ((line = r.readLine()) != null) {
                Matcher m = spec.matcher(line);
                if (m.find() && (Long.parseLong(m.group(2), 16) & 0x40000000L) != 0) frameworkPublic.add(m.group(1));
            }
        }
        p.waitFor();
    }

    static boolean knownAttr(String name) { return frameworkPublic.contains("attr/" + name); }

    static String patchXml(String where, String text, Map<String, String> macros) {
        String orig = text;
        // 1. macros: expand uses, drop definitions.
        if (text.contains("@macro/")) {
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(text);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
            m.appendTail(sb);
            text = sb.toString();
        }
        text = text.replaceAll("(?s)<macro name=\"[^\"]+\">[^<]*</macro>", "");
        // 2. <id name="x"/> -> <item type="id" name="x"/>
        text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        text = text.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        // 4. percent dimens are fractions.
        text = text.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        // 5. forward id references in layouts.
        if (where.contains("/layout")) text = text.replace("=\"@id/", "=\"@+id/");
        // 3 + 6. declare-styleable attrs of the framework.
        Matcher ds = Pattern.compile("(?s)<declare-styleable name=\"([^\"]+)\"(.*?)</declare-styleable>").matcher(text);
        StringBuilder sb = new StringBuilder();
        while (ds.find()) {
            String name = ds.group(1), body = ds.group(2);
            Matcher at = Pattern.compile("<attr\\s([^>]*?)name=\"android:([A-Za-z0-9_]+)\"([^>]*?)(/>|>)").matcher(body);
            StringBuilder b = new StringBuilder();
            while (at.find()) {
                String attr = at.group(2), rest = at.group(1) + " " + at.group(3), close = at.group(4);
                if (!knownAttr(attr)) {
                    removedStyleableAttrs.computeIfAbsent(name, k -> new TreeSet<>()).add(attr);
                    at.appendReplacement(b, Matcher.quoteReplacement(close.equals("/>") ? "" : "<attr name=\"android:" + attr + "__removed\">"));
                } else {
                    String kept = rest.replaceAll("\\s*format=\"[^\"]*\"", "").trim();
                    at.appendReplacement(b, Matcher.quoteReplacement("<attr name=\"android:" + attr + "\"" + (kept.isEmpty() ? "" : " " + kept) + close));
                }
            }
            at.appendTail(b);
            String nb = b.toString().replaceAll("(?s)<attr name=\"android:[A-Za-z0-9_]+__removed\">.*?</attr>", "");
            ds.appendReplacement(sb, Matcher.quoteReplacement("<declare-styleable name=\"" + name + "\"" + nb + "</declare-styleable>"));
        }
        ds.appendTail(sb);
        text = sb.toString();
        // 6. style items naming newer framework attributes.
        text = replaceAll(text, "(?s)<item name=\"android:([A-Za-z0-9_]+)\"[^>]*?(/>|>.*?</item>)", m -> knownAttr(m.group(1)) ? m.group() : "");
        // 6. xml attributes naming newer framework attributes.
        text = replaceAll(text, "\\s+android:([A-Za-z0-9_]+)=\"[^\"]*\"", m -> knownAttr(m.group(1)) ? m.group() : "");
        // 6. references to newer framework resources.
        text = replaceAll(text, "@android:(color|dimen|drawable|style|string|integer|bool|id|anim|interpolator|layout)/([A-Za-z0-9_.]+)", m -> {
            if (frameworkPublic.contains(m.group(1) + "/" + m.group(2))) return m.group();
            switch (m.group(1)) {
                case "color": return "#ff808080";
                case "dimen": return "0dp";
                case "integer": return "0";
                case "bool": return "false";
                default: return "@null";
            }
        });
        text = replaceAll(text, "\\?android:(?:attr/)?([A-Za-z0-9_]+)", m -> knownAttr(m.group(1)) ? m.group() : "@null");
        if (!text.equals(orig)) patchLog.add(where);
        return text;
    }

    interface Repl { String apply(Matcher m); }

    static String replaceAll(String text, String regex, Repl f) {
        Matcher m = Pattern.compile(regex).matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m)));
        m.appendTail(sb);
        return sb.toString();
    }

    /** Puts framework attrs that aapt v1 could not see back into the styleables of every generated R.java. */
    static void reAddStyleableAttrs(Path rDir) throws Exception {
        if (removedStyleableAttrs.isEmpty()) return;
        Map<String, Integer> ids = new HashMap<>();
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            Class<?> attr = Class.forName("android.R$attr", false, cl);
            for (Set<String> names : removedStyleableAttrs.values())
                for (String n : names) {
                    try { ids.put(n, attr.getField(n).getInt(null)); } catch (NoSuchFieldException ignored) { }
                }
        }
        List<Path> rFiles;
        try (Stream<Path> s = Files.walk(rDir)) { rFiles = s.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList()); }
        for (Path rf : rFiles) {
            String text = Files.readString(rf);
            for (Map.Entry<String, Set<String>> e : removedStyleableAttrs.entrySet()) text = reAdd(text, e.getKey(), e.getValue(), ids);
            Files.writeString(rf, text);
        }
    }

    static String reAdd(String text, String styleable, Set<String> attrs, Map<String, Integer> ids) {
        Matcher arr = Pattern.compile("public static final int\\[\\] " + Pattern.quote(styleable) + " = \\{([^}]*)\\};").matcher(text);
        if (!arr.find()) return text;
        int next = text.indexOf("public static final int[] ", arr.end());
        int end = next < 0 ? text.indexOf("\n    }", arr.end()) : next;
        if (end < 0) end = text.length();
        String section = text.substring(arr.end(), end);
        List<Long> values = new ArrayList<>();
        for (String v : arr.group(1).split(",")) if (!v.isBlank()) values.add(Long.decode(v.trim()));
        Matcher c = Pattern.compile("public static final int " + Pattern.quote(styleable) + "_([A-Za-z0-9_]+)\\s*=\\s*(\\d+);").matcher(section);
        Map<String, Long> byName = new LinkedHashMap<>();
        while (c.find()) byName.put(c.group(1), values.get(Integer.parseInt(c.group(2))));
        boolean added = false;
        for (String a : attrs) {
            if (ids.containsKey(a) && !byName.containsKey("android_" + a)) { byName.put("android_" + a, (long) ids.get(a)); added = true; }
        }
        if (!added) return text;
        List<Map.Entry<String, Long>> sorted = new ArrayList<>(byName.entrySet());
        sorted.sort(Map.Entry.comparingByValue());
        StringBuilder newArr = new StringBuilder();
        StringBuilder consts = new StringBuilder();
        for (int k = 0; k < sorted.size(); k++) {
            newArr.append(k == 0 ? "" : ", ").append(String.format("0x%08x", sorted.get(k).getValue()));
            consts.append("        public static final int ").append(styleable).append('_').append(sorted.get(k).getKey()).append(" = ").append(k).append(";\n");
        }
        String cleaned = section.replaceAll("(?m)^\\s*public static final int " + Pattern.quote(styleable) + "_[A-Za-z0-9_]+\\s*=\\s*\\d+;\\s*$\\n?", "");
        return text.substring(0, arr.start()) + "public static final int[] " + styleable + " = {\n            " + newArr + "\n        };\n"
                + consts + cleaned + text.substring(end);
    }

    // ---------------------------------------------------------------- view binding

    static final String BINDING_PACKAGE = "com.belnelix.app.direct.databinding";

    /** One binding class per layout: a field per view with an id, typed by its tag, as Android's view binding. */
    static void generateViewBindings(Path appRes, Path outRoot) throws Exception {
        if (!Files.isDirectory(appRes)) return;
        Map<String, Path> layouts = new TreeMap<>();
        try (Stream<Path> dirs = Files.list(appRes)) {
            for (Path d : dirs.filter(x -> x.getFileName().toString().startsWith("layout")).sorted().collect(Collectors.toList()))
                try (Stream<Path> fs = Files.list(d)) {
                    for (Path f : fs.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList()))
                        layouts.putIfAbsent(f.getFileName().toString().replace(".xml", ""), f);
                }
        }
        Path dir = outRoot.resolve(BINDING_PACKAGE.replace('.', '/'));
        deleteTree(dir);
        Files.createDirectories(dir);
        javax.xml.parsers.DocumentBuilderFactory dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        // Layouts that get a binding class, with their parsed roots; an include of any other layout is typed as a
        // plain View.
        Map<String, org.w3c.dom.Element> bound = new TreeMap<>();
        for (Map.Entry<String, Path> e : layouts.entrySet()) {
            org.w3c.dom.Element root = dbf.newDocumentBuilder().parse(e.getValue().toFile()).getDocumentElement();
            if (root.getTagName().equals("merge") || "true".equals(root.getAttributeNS("http://schemas.android.com/tools", "viewBindingIgnore"))) continue;
            List<String[]> views = new ArrayList<>();
            collectViews(root, views, true, layouts.keySet());
            // A layout whose own view classes are not in the build (still under src/pending) gets no binding yet.
            boolean built = builtViewClass(viewType(root, layouts.keySet()));
            for (String[] v : views) built &= builtViewClass(v[1]);
            if (built) bound.put(e.getKey(), root);
        }
        for (Map.Entry<String, org.w3c.dom.Element> e : bound.entrySet()) {
            org.w3c.dom.Element root = e.getValue();
            String cls = pascal(e.getKey()) + "Binding";
            List<String[]> views = new ArrayList<>(); // id, type, isRoot
            collectViews(root, views, true, bound.keySet());
            String rootType = viewType(root, bound.keySet());
            StringBuilder sb = new StringBuilder();
            sb.append("// Generated by .build/Prep.java from res/layout/").append(e.getKey()).append(".xml. Do not edit.\n");
            sb.append("package ").append(BINDING_PACKAGE).append(";\n\n");
            sb.append("import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n");
            sb.append("import androidx.viewbinding.ViewBinding;\nimport androidx.viewbinding.ViewBindings;\nimport com.belnelix.app.direct.R;\n\n");
            sb.append("public final class ").append(cls).append(" implements ViewBinding {\n");
            sb.append("  private final ").append(rootType).append(" rootView;\n");
            for (String[] v : views) sb.append("  public final ").append(v[1]).append(' ').append(camel(v[0])).append(";\n");
            sb.append("\n  private ").append(cls).append("(").append(rootType).append(" rootView");
            for (String[] v : views) sb.append(", ").append(v[1]).append(' ').append(camel(v[0]));
            sb.append(") {\n    this.rootView = rootView;\n");
            for (String[] v : views) sb.append("    this.").append(camel(v[0])).append(" = ").append(camel(v[0])).append(";\n");
            sb.append("  }\n\n  @Override\n  public ").append(rootType).append(" getRoot() {\n    return rootView;\n  }\n\n");
            sb.append("  public static ").append(cls).append(" inflate(LayoutInflater inflater) {\n    return inflate(inflater, null, false);\n  }\n\n");
            sb.append("  public static ").append(cls).append(" inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {\n");
            sb.append("    View root = inflater.inflate(R.layout.").append(e.getKey()).append(", parent, false);\n");
            sb.append("    if (attachToParent) {\n      parent.addView(root);\n    }\n    return bind(root);\n  }\n\n");
            sb.append("  public static ").append(cls).append(" bind(View rootView) {\n");
            List<String> args = new ArrayList<>();
            for (String[] v : views) {
                String f = camel(v[0]);
                if (v[2].equals("root")) { args.add("(" + v[1] + ") rootView"); continue; }
                boolean include = v[1].endsWith("Binding");
                sb.append("    View ").append(f).append("View = ViewBindings.findChildViewById(rootView, R.id.").append(v[0]).append(");\n");
                sb.append("    if (").append(f).append("View == null) {\n      throw new NullPointerException(\"Missing required view with ID: \" + rootView.getResources().getResourceName(R.id.").append(v[0]).append("));\n    }\n");
                args.add(include ? v[1] + ".bind(" + f + "View)" : "(" + v[1] + ") " + f + "View");
            }
            sb.append("    return new ").append(cls).append("((").append(rootType).append(") rootView");
            for (String a : args) sb.append(", ").append(a);
            sb.append(");\n  }\n}\n");
            Files.writeString(dir.resolve(cls + ".java"), sb.toString());
        }
    }

    static void collectViews(org.w3c.dom.Element el, List<String[]> out, boolean isRoot, Set<String> layouts) {
        String id = el.getAttributeNS("http://schemas.android.com/apk/res/android", "id");
        if (id.startsWith("@+id/") || id.startsWith("@id/")) {
            String name = id.substring(id.indexOf('/') + 1);
            boolean dup = false;
            for (String[] v : out) dup |= v[0].equals(name);
            if (!dup) out.add(new String[]{name, viewType(el, layouts), isRoot ? "root" : ""});
        }
        if (el.getTagName().equals("include")) return;
        org.w3c.dom.NodeList kids = el.getChildNodes();
        for (int i = 0; i < kids.getLength(); i++)
            if (kids.item(i) instanceof org.w3c.dom.Element) collectViews((org.w3c.dom.Element) kids.item(i), out, false, layouts);
    }

    static boolean builtViewClass(String type) {
        if (!type.contains(".")) return true;
        String path = type.replace('.', '/');
        for (String ext : new String[]{".kt", ".java"})
            if (Files.exists(base.resolve("src/pending/java/" + path + ext))) return false;
        return true;
    }

    static String viewType(org.w3c.dom.Element el, Set<String> layouts) {
        String tag = el.getTagName();
        if (tag.equals("include")) {
            String layout = el.getAttribute("layout").replace("@layout/", "");
            return layouts.contains(layout) ? pascal(layout) + "Binding" : "View";
        }
        if (tag.equals("view")) tag = el.getAttribute("class");
        if (tag.contains(".")) return tag;
        switch (tag) {
            case "View": case "ViewStub": case "SurfaceView": case "TextureView": return "android.view." + tag;
            case "WebView": return "android.webkit.WebView";
            default: return "android.widget." + tag;
        }
    }

    static String pascal(String s) {
        StringBuilder b = new StringBuilder();
        for (String p : s.split("_")) if (!p.isEmpty()) b.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));
        return b.toString();
    }

    static String camel(String s) {
        String p = pascal(s);
        return Character.toLowerCase(p.charAt(0)) + p.substring(1);
    }

    // ---------------------------------------------------------------- helpers

    static String hash(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        return HexFormat.of().formatHex(d);
    }

    static String treeStamp(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return "";
        StringBuilder sb = new StringBuilder();
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted().collect(Collectors.toList()))
                sb.append(p).append(Files.getLastModifiedTime(p)).append(Files.isRegularFile(p) ? Files.size(p) : 0).append('\n');
        }
        return sb.toString();
    }

    static boolean stampMatches(Path stamp, String h) throws IOException {
        return Files.exists(stamp) && Files.readString(stamp).equals(h);
    }

    static void writeStamp(Path stamp, String h) throws IOException {
        Files.createDirectories(stamp.getParent());
        Files.writeString(stamp, h);
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
