// Resolves the Android (AAR + jar) dependencies listed in android-deps.txt the way Gradle would
// (highest version wins, androidx "[x,x]" pins treated as plain versions, a dependency's file type
// taken from its POM's <packaging>), then for every AAR:
//   - installs its classes.jar (and any libs/*.jar) into the local Maven repository as aar.<group>:<artifact>:<version>
//   - unpacks its res/ into target/android-deps/res/<n> and records its manifest package (for aapt)
// and installs two flat POMs that the main build depends on:
//   local.android:android-compile-deps:1 (type pom, compile/runtime nodes, all at compile scope: app code compiles against runtime deps too, e.g. FragmentActivity under AppCompatActivity)
//   local.android:android-test-deps:1    (type pom, test-only nodes)
// Run: java -cp 'tools/resolver/lib/*' tools/AarDeps.java <remote-repo-url> android-deps.txt target/android-deps
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import org.apache.maven.repository.internal.MavenRepositorySystemUtils;
import org.eclipse.aether.*;
import org.eclipse.aether.artifact.*;
import org.eclipse.aether.collection.*;
import org.eclipse.aether.graph.*;
import org.eclipse.aether.installation.InstallRequest;
import org.eclipse.aether.repository.*;
import org.eclipse.aether.resolution.*;
import org.eclipse.aether.supplier.RepositorySystemSupplier;
import org.eclipse.aether.util.graph.transformer.*;

/**
 * main has two stages that share the nodes and files maps. The first is a loop of at most four
 * passes: each collects the graph with the Unpin manager and the Highest selector, flattens it
 * breadth-first, resolves one file per module, and derives extra root dependencies, stopping when
 * a pass derives none. The second converts the final modules in one run, staging jars and POMs in
 * a temp folder and installing them all through a single InstallRequest. MISSING is static state
 * shared with packaging; when it is non-empty after resolution, the run exits with status 1.
 */
public class AarDeps {
    /**
     * Parses the strings compared by newer, which compares numeric parts as numbers, so "1.10.0"
     * ranks above "1.9.0".
     */
    static final org.eclipse.aether.util.version.GenericVersionScheme VS = new org.eclipse.aether.util.version.GenericVersionScheme();
    /**
     * Cleared before each pass resolves files. packaging appends POMs it could not fetch, and main
     * appends files that resolved under neither extension.
     */
    static final List<String> MISSING = new ArrayList<>();
    /**
     * Group 1 is the version. The backreference makes both ends equal, so "[1.2.3]" and
     * "[1.2.3,1.2.3]" match, while "[1.2.3,1.3.0]" or "[1.0,)" do not and stay real ranges.
     */
    static final Pattern PIN = Pattern.compile("^\\[([^,\\]\\[()]+)(,\\1)?\\]$");

    /** Gradle-like: the highest version of each module wins (ties: the shallower one). */
    static class Highest extends ConflictResolver.VersionSelector {
        /**
         * Scans the items once. A lower version never wins whatever its depth. With two items at
         * 2.0, one at depth 3 and one at depth 1, the depth-1 item wins. Equal version and equal
         * depth keep the earlier item.
         */
        @Override public void selectVersion(ConflictResolver.ConflictContext ctx) {
            ConflictResolver.ConflictItem best = null;
            for (ConflictResolver.ConflictItem it : ctx.getItems()) {
                if (best == null) { best = it; continue; }
                int c = it.getNode().getVersion().compareTo(best.getNode().getVersion());
                if (c > 0 || (c == 0 && it.getDepth() < best.getDepth())) best = it;
            }
            ctx.setWinner(best);
        }
    }

    /** androidx POMs pin siblings as "[1.2.3]" / "[1.2.3,1.2.3]": treat those as soft versions. */
    static class Unpin implements DependencyManager {
        /**
         * Returning null leaves the dependency as declared. For "[1.2.3,1.2.3]" it returns
         * management with version 1.2.3, turning the hard range into a plain version that a higher
         * one elsewhere can outvote.
         */
        public DependencyManagement manageDependency(Dependency d) {
            Matcher m = PIN.matcher(d.getArtifact().getVersion());
            if (!m.matches()) return null;
            DependencyManagement dm = new DependencyManagement();
            dm.setVersion(m.group(1));
            return dm;
        }
        /**
         * The same instance is returned at every depth, so pins in transitive POMs are relaxed
         * too.
         */
        public DependencyManager deriveChildManager(DependencyCollectionContext c) { return this; }
    }

    /**
     * Arguments are the remote URL, the list file and the output folder. The local repository
     * comes from the maven.repo.local property, else ~/.m2/repository under user.home.
     */
    public static void main(String[] a) throws Exception {
        String url = a[0];
        Path depsFile = Paths.get(a[1]), out = Paths.get(a[2]);
        RepositorySystem sys = new RepositorySystemSupplier().get();
        DefaultRepositorySystemSession s = MavenRepositorySystemUtils.newSession();
        String local = System.getProperty("maven.repo.local", System.getProperty("user.home") + "/.m2/repository");
        s.setLocalRepositoryManager(sys.newLocalRepositoryManager(s, new LocalRepository(local)));
        s.setDependencyManager(new Unpin());
        // ConflictResolver runs first in the chain. Highest picks each module's version, and the
        // Java scope selector and deriver settle the scope of each surviving node;
        // JavaDependencyContextRefiner then runs on the result.
        s.setDependencyGraphTransformer(new ChainedDependencyGraphTransformer(
                new ConflictResolver(new Highest(), new JavaScopeSelector(), new SimpleOptionalitySelector(), new JavaScopeDeriver()),
                new JavaDependencyContextRefiner()));
        List<RemoteRepository> repos = List.of(new RemoteRepository.Builder("central", "default", url).build());

        List<Dependency> roots = new ArrayList<>();
        Set<String> align = new HashSet<>();
        for (String line : Files.readAllLines(depsFile)) {
            // Text after # is dropped, so a note may follow an entry on the same line; lines left
            // empty are skipped.
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty()) continue;
            String[] p = line.split("\\s+"); // "<scope> <g:a:v>" or "align <groupId>"
            // An align line adds no root itself. It only marks the group for the version alignment
            // done after each pass resolves its files. Any other first word is the Maven scope of
            // the root, e.g. "test g:a:1.0".
            if (p[0].equals("align")) align.add(p[1]);
            else roots.add(new Dependency(new DefaultArtifact(p[1]), p[0]));
        }
        DependencyNode root;
        Map<String, DependencyNode> nodes;
        Map<String, Artifact> files;
        // Each pass recollects from scratch with the roots grown by earlier passes. The loop ends
        // only at the break when no extras appear, or with the exception when pass 4 still finds
        // some.
        for (int pass = 1; ; pass++) {
            // 1. collect the graph (POMs only)
            CollectRequest cr = new CollectRequest();
            cr.setRepositories(repos);
            roots.forEach(cr::addDependency);
            root = sys.collectDependencies(s, cr).getRoot();

            // 2. flatten (BFS order = precedence order for resources), one version per group:artifact
            nodes = new LinkedHashMap<>();
            // The collected root stands for the request rather than a module, so the walk starts
            // from its children.
            Deque<DependencyNode> q = new ArrayDeque<>(root.getChildren());
            while (!q.isEmpty()) {
                DependencyNode n = q.poll();
                Artifact art = n.getArtifact();
                DependencyNode prev = nodes.get(key(art));
                // after conflict resolution a module can still appear twice, once reached as jar type and once as aar type
                if (prev == null || newer(art.getVersion(), prev.getArtifact().getVersion())) {
                    // A newer version replaces the entry, but LinkedHashMap keeps the key's
                    // position from its first insertion, so the order stays that of the first
                    // meeting in breadth-first order.
                    nodes.put(key(art), n);
                } else if (prev.getArtifact().getVersion().equals(art.getVersion())
                        && "test".equals(prev.getDependency().getScope()) && !"test".equals(n.getDependency().getScope())) {
                    // At equal versions a non-test occurrence replaces a test one, so a module
                    // reached both ways ends up in the compile bundle.
                    nodes.put(key(art), n);
                }
                // Children are queued even for nodes that lost, so modules reachable only under a
                // losing duplicate are still listed.
                q.addAll(n.getChildren());
            }

            // 3. resolve each file: .aar if the POM says packaging aar, else .jar (then try the other one)
            MISSING.clear();
            List<ArtifactRequest> reqs = new ArrayList<>();
            for (DependencyNode n : nodes.values()) {
                Artifact art = n.getArtifact();
                String pack = packaging(sys, s, repos, art);
                // A "pom" module (such as a BOM) has no file to fetch. "missing" has already been
                // recorded in MISSING by packaging.
                if (pack.equals("pom") || pack.equals("missing")) continue;
                // Any packaging other than aar, such as bundle, is requested as a jar.
                reqs.add(new ArtifactRequest(new DefaultArtifact(art.getGroupId(), art.getArtifactId(),
                        art.getClassifier(), pack.equals("aar") ? "aar" : "jar", art.getVersion()), repos, null));
            }
            // Failures do not stop the run here. Each unresolved result gets one retry with the
            // other extension, e.g. a POM saying jar for a module published only as .aar.
            List<ArtifactResult> results = resolveLenient(sys, s, reqs);
            List<ArtifactRequest> retry = new ArrayList<>();
            for (ArtifactResult r : results) if (!r.isResolved()) {
                Artifact x = r.getRequest().getArtifact();
                retry.add(new ArtifactRequest(new DefaultArtifact(x.getGroupId(), x.getArtifactId(), x.getClassifier(),
                        x.getExtension().equals("aar") ? "jar" : "aar", x.getVersion()), repos, null));
            }
            files = new HashMap<>();
            // Files use the same group:artifact:classifier key as nodes, so a file found under the
            // other extension still matches its node.
            for (ArtifactResult r : results) if (r.isResolved()) files.put(key(r.getArtifact()), r.getArtifact());
            for (ArtifactResult r : resolveLenient(sys, s, retry)) {
                if (r.isResolved()) files.put(key(r.getArtifact()), r.getArtifact());
                else MISSING.add(r.getRequest().getArtifact().toString());
            }
            // A file missing after both tries, or a POM packaging could not fetch, ends the run
            // before extra roots are derived.
            if (!MISSING.isEmpty()) {
                System.err.println("Not found in the repository (pin another version in android-deps.txt):\n  " + String.join("\n  ", MISSING));
                // MISSING entries start with "group:artifact:", so each is matched to its node and
                // reported with the first breadth-first path that wanted it.
                for (DependencyNode n : nodes.values()) for (String m : MISSING)
                    if (m.startsWith(n.getArtifact().getGroupId() + ":" + n.getArtifact().getArtifactId() + ":"))
                        System.err.println("  " + n.getArtifact() + " wanted via " + path(root, n));
                System.exit(1);
            }

            // extra roots: the -android / -jvm variant of a Kotlin multiplatform root module whose POM does not
            // name it (e.g. ktor), and "align <group>": every module of that group at the group's highest version
            List<Dependency> extra = new ArrayList<>();
            // Highest version per aligned group among the flattened modules, e.g. 1.6.0 and 1.7.1
            // in one group give 1.7.1.
            Map<String, String> groupMax = new HashMap<>();
            for (DependencyNode n : nodes.values()) {
                String g = n.getArtifact().getGroupId();
                if (align.contains(g) && (!groupMax.containsKey(g) || newer(n.getArtifact().getVersion(), groupMax.get(g))))
                    groupMax.put(g, n.getArtifact().getVersion());
            }
            for (DependencyNode n : nodes.values()) {
                Artifact art = n.getArtifact();
                // Extra roots take test scope only from a test node; any other scope becomes
                // compile.
                String scope = "test".equals(n.getDependency().getScope()) ? "test" : "compile";
                Artifact f = files.get(key(art));
                // A resolved jar with no .class entry is taken as multiplatform metadata whose
                // platform variant has to be added as a root.
                if (f != null && f.getExtension().equals("jar") && !hasClasses(f.getFile())) {
                    for (String suffix : new String[] {"-android", "-jvm"}) {
                        // Node keys end in the classifier, so "-android:" means the variant with
                        // no classifier. Finding either suffix already present stops the search.
                        if (nodes.containsKey(art.getGroupId() + ":" + art.getArtifactId() + suffix + ":")) break;
                        Artifact v = new DefaultArtifact(art.getGroupId(), art.getArtifactId() + suffix, "", "pom", art.getVersion());
                        // Fetching only the variant's POM tests whether it exists; a failure moves
                        // on to the next suffix.
                        try { sys.resolveArtifact(s, new ArtifactRequest(v, repos, null)); }
                        catch (ArtifactResolutionException e) { continue; }
                        // The first suffix that exists is the only one added, so -android is
                        // preferred over -jvm.
                        extra.add(new Dependency(new DefaultArtifact(art.getGroupId(), art.getArtifactId() + suffix, "", "jar", art.getVersion()), scope));
                        break;
                    }
                }
                String max = groupMax.get(art.getGroupId());
                // Modules already at the group maximum add nothing. Others get a root at the
                // maximum, which Highest prefers on the next pass. The jar type here is not final,
                // since the next pass reads packaging from the POM again.
                if (max != null && !max.equals(art.getVersion()))
                    extra.add(new Dependency(new DefaultArtifact(art.getGroupId(), art.getArtifactId(), art.getClassifier(), "jar", max), scope));
            }
            // The cap lets at most four collections run; extras still found on the fourth throw
            // instead of starting a fifth.
            if (extra.isEmpty()) break;
            if (pass == 4) throw new IllegalStateException("not stable after 4 passes: " + extra);
            System.out.println("pass " + pass + ": adding " + extra);
            roots.addAll(extra);
        }

        // 4. AARs -> jars (installed), res dirs and packages (for aapt); flat bundle POMs
        Files.createDirectories(out);
        // Only res is emptied, so folders numbered by an earlier run do not remain. The POMs and
        // text files are overwritten instead.
        deleteTree(out.resolve("res"));
        StringBuilder compile = new StringBuilder(), test = new StringBuilder();
        List<String> resDirs = new ArrayList<>(), pkgs = new ArrayList<>(), report = new ArrayList<>();
        InstallRequest install = new InstallRequest();
        Path tmp = Files.createTempDirectory("aardeps");
        int i = 0;
        for (DependencyNode n : nodes.values()) {
            Artifact art = files.get(key(n.getArtifact()));
            if (art == null) continue; // packaging pom
            String scope = n.getDependency().getScope();
            StringBuilder sb = "test".equals(scope) ? test : compile;
            if (art.getExtension().equals("jar")) {
                // Metadata-only jars stay out of the bundle POMs; their platform variant was added
                // as a root during the passes.
                if (!hasClasses(art.getFile())) { report.add("skip (no classes, KMP metadata) " + art); continue; }
                sb.append(dep(art.getGroupId(), art.getArtifactId(), art.getVersion(), art.getClassifier(), scope));
                report.add("jar " + art + " " + scope);
                continue;
            }
            // The "aar." prefix keeps extracted jars off the coordinates of the AAR's own group in
            // the local repository.
            String g = "aar." + art.getGroupId();
            try (ZipFile z = new ZipFile(art.getFile())) {
                String pkg = manifestPackage(z);
                if (pkg != null && !pkgs.contains(pkg)) pkgs.add(pkg);
                // i grows for every AAR, even one without res. The numbers may have gaps, but two
                // AARs with the same artifactId still get different folders.
                Path res = out.resolve("res").resolve(String.format("%03d-%s", i++, art.getArtifactId()));
                boolean hasRes = false;
                List<String> jars = new ArrayList<>();
                for (ZipEntry e : Collections.list(z.entries())) {
                    if (e.isDirectory()) continue;
                    if (e.getName().startsWith("res/")) {
                        // normalize plus the startsWith check rejects entries like res/../../x
                        // that would land outside this folder.
                        Path f = res.resolve(e.getName().substring(4)).normalize();
                        if (!f.startsWith(res.normalize())) throw new IOException("resource entry outside res/: " + art + " " + e.getName());
                        Files.createDirectories(f.getParent());
                        // Files.copy without options fails on an existing file, which the
                        // deleteTree of res at the start avoids across runs.
                        try (InputStream in = z.getInputStream(e)) { Files.copy(in, f); }
                        hasRes = true;
                    } else if (e.getName().equals("classes.jar") || (e.getName().startsWith("libs/") && e.getName().endsWith(".jar"))) {
                        jars.add(e.getName());
                    } else if (e.getName().startsWith("jni/")) {
                        report.add("NOTE native lib ignored: " + art + " " + e.getName());
                    }
                }
                if (hasRes) resDirs.add(res.toAbsolutePath().toString());
                for (String j : jars) {
                    // classes.jar keeps the AAR's classifier. A libs jar uses its name between
                    // "libs/" and ".jar", with other characters replaced by _ and the AAR
                    // classifier plus "-" in front. So "libs/foo bar.jar" in an AAR without a
                    // classifier gives "foo_bar".
                    String cls = j.equals("classes.jar") ? art.getClassifier()
                            : (art.getClassifier().isEmpty() ? "" : art.getClassifier() + "-") + j.substring(5, j.length() - 4).replaceAll("[^A-Za-z0-9_.-]", "_");
                    // The temp name joins group, artifact and classifier, and REPLACE_EXISTING
                    // lets a rerun within the same folder overwrite.
                    Path f = tmp.resolve(g + "-" + art.getArtifactId() + "-" + cls + ".jar");
                    try (InputStream in = z.getInputStream(z.getEntry(j))) { Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING); }
                    install.addArtifact(new DefaultArtifact(g, art.getArtifactId(), cls, "jar", art.getVersion()).setFile(f.toFile()));
                    sb.append(dep(g, art.getArtifactId(), art.getVersion(), cls, scope));
                }
                // The POM installed beside the jars declares no dependencies, so an aar.* module
                // brings nothing transitively.
                Path pom = tmp.resolve(g + "-" + art.getArtifactId() + ".pom");
                Files.writeString(pom, "<project xmlns=\"http://maven.apache.org/POM/4.0.0\"><modelVersion>4.0.0</modelVersion><groupId>" + g
                        + "</groupId><artifactId>" + art.getArtifactId() + "</artifactId><version>" + art.getVersion()
                        + "</version><description>classes.jar of " + art + "</description></project>\n");
                install.addArtifact(new DefaultArtifact(g, art.getArtifactId(), "", "pom", art.getVersion()).setFile(pom.toFile()));
                report.add("aar " + art + " " + scope + " package=" + pkg + (hasRes ? " res" : "") + " jars=" + jars);
            }
        }
        // Both bundle POMs are written even when empty, installed in the same request, and copied
        // to the output folder.
        for (String[] b : new String[][] {{"android-compile-deps", compile.toString()}, {"android-test-deps", test.toString()}}) {
            Path pom = tmp.resolve(b[0] + ".pom");
            Files.writeString(pom, "<project xmlns=\"http://maven.apache.org/POM/4.0.0\"><modelVersion>4.0.0</modelVersion>\n"
                    + "<groupId>local.android</groupId><artifactId>" + b[0] + "</artifactId><version>1</version><packaging>pom</packaging>\n"
                    + "<dependencies>\n" + b[1] + "</dependencies></project>\n");
            install.addArtifact(new DefaultArtifact("local.android", b[0], "", "pom", "1").setFile(pom.toFile()));
            Files.copy(pom, out.resolve(b[0] + ".pom"), StandardCopyOption.REPLACE_EXISTING);
        }
        // A single install places every staged jar and POM in the local repository after all AARs
        // have been read.
        sys.install(s, install);
        Files.write(out.resolve("res-dirs.txt"), resDirs);
        Files.write(out.resolve("packages.txt"), pkgs);
        // The report lists each jar, aar, skipped metadata jar and native-lib note in node order.
        Files.write(out.resolve("resolved.txt"), report);
        System.out.println("android deps: " + nodes.size() + " modules, " + resDirs.size() + " res dirs, " + pkgs.size() + " packages -> " + out);
    }

    /**
     * Strictly greater only, so equal versions give false and callers keep the entry already held.
     */
    static boolean newer(String a, String b) throws Exception {
        org.eclipse.aether.version.Version va = VS.parseVersion(a), vb = VS.parseVersion(b);
        return va.compareTo(vb) > 0;
    }

    /**
     * Breadth-first over whole paths, so the first path found is a shortest one. The root is left
     * out of the text, and an unreachable target gives "?".
     */
    static String path(DependencyNode root, DependencyNode target) {
        // first path from the root to the node (for the error message)
        Deque<List<DependencyNode>> q = new ArrayDeque<>();
        q.add(List.of(root));
        while (!q.isEmpty()) {
            List<DependencyNode> p = q.poll();
            DependencyNode last = p.get(p.size() - 1);
            if (last == target) {
                StringBuilder sb = new StringBuilder();
                for (DependencyNode n : p.subList(1, p.size())) sb.append(sb.length() == 0 ? "" : " -> ").append(n.getArtifact());
                return sb.toString();
            }
            for (DependencyNode c : last.getChildren()) { List<DependencyNode> np = new ArrayList<>(p); np.add(c); q.add(np); }
        }
        return "?";
    }

    /**
     * Version and extension are left out, so one module's jar and aar forms share a key.
     */
    static String key(Artifact a) { return a.getGroupId() + ":" + a.getArtifactId() + ":" + a.getClassifier(); }

    /**
     * Every entry is written at compile scope, whichever bundle it goes in. The wildcard exclusion
     * stops Maven from pulling each entry's own dependencies, since the flat list already holds
     * them at the chosen versions.
     */
    static String dep(String g, String a, String v, String cls, String scope) {
        return "<dependency><groupId>" + g + "</groupId><artifactId>" + a + "</artifactId><version>" + v + "</version>"
                + (cls.isEmpty() ? "" : "<classifier>" + cls + "</classifier>")
                + "<scope>" + "compile" + "</scope>"
                + "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n";
    }

    /**
     * On partial failure the exception still carries one result per request, so callers tell the
     * outcomes apart with isResolved.
     */
    static List<ArtifactResult> resolveLenient(RepositorySystem sys, RepositorySystemSession s, List<ArtifactRequest> reqs) {
        try { return sys.resolveArtifacts(s, reqs); }
        catch (ArtifactResolutionException e) { return e.getResults(); }
    }

    /**
     * The <parent> block is removed first so a packaging inside it is not read. With no packaging
     * element the result is jar, Maven's default. A POM that cannot be fetched is recorded in
     * MISSING and gives "missing".
     */
    static String packaging(RepositorySystem sys, RepositorySystemSession s, List<RemoteRepository> repos, Artifact a) throws Exception {
        Artifact pom = new DefaultArtifact(a.getGroupId(), a.getArtifactId(), "", "pom", a.getVersion());
        File f;
        try { f = sys.resolveArtifact(s, new ArtifactRequest(pom, repos, null)).getArtifact().getFile(); }
        catch (ArtifactResolutionException e) { MISSING.add(pom.toString()); return "missing"; }
        String t = Files.readString(f.toPath()).replaceAll("(?s)<parent>.*?</parent>", "");
        Matcher m = Pattern.compile("<packaging>\\s*([^<\\s]+)\\s*</packaging>").matcher(t);
        return m.find() ? m.group(1) : "jar";
    }

    /**
     * Any entry ending in .class at any depth counts, including ones under META-INF.
     */
    static boolean hasClasses(File jar) throws IOException {
        try (ZipFile z = new ZipFile(jar)) {
            return Collections.list(z.entries()).stream().anyMatch(e -> e.getName().endsWith(".class"));
        }
    }

    /**
     * Reads the manifest as UTF-8 text and takes the first package="..." attribute; no manifest or
     * no attribute gives null.
     */
    static String manifestPackage(ZipFile z) throws IOException {
        ZipEntry e = z.getEntry("AndroidManifest.xml");
        if (e == null) return null;
        try (InputStream in = z.getInputStream(e)) {
            Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), "UTF-8"));
            return m.find() ? m.group(1) : null;
        }
    }

    /**
     * Reverse path order puts each file before its folder, so folders are already empty when
     * deleted.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var w = Files.walk(p)) { w.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete()); }
    }
}
