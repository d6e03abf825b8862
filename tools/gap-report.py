#!/usr/bin/env python3
"""Gap report: compiles every source (tools/left-out.txt included) with kotlinc, then javac, and prints what is
missing, grouped by package and class (classes, members, resources), with counts and the files that use them.
It fails nothing. Run from the project root after `mvn -q generate-sources` (it runs that itself unless
--no-prep). Full report: target/gap-report.txt; the last line printed is the one-line total.
Usage: python3 tools/gap-report.py [--no-prep] [--top N]
"""
import collections, os, re, shutil, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
KOTLIN = "2.3.21"


def sh(cmd, **kw):
    return subprocess.run(cmd, cwd=ROOT, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True, **kw).stdout


def kotlin_compiler_cp():
    d = os.path.join(T, "kc")
    os.makedirs(d, exist_ok=True)
    deps = "".join(f"<dependency><groupId>org.jetbrains.kotlin</groupId><artifactId>{a}</artifactId>"
                   f"<version>{KOTLIN}</version></dependency>" for a in
                   ("kotlin-compiler-embeddable", "kotlin-compose-compiler-plugin-embeddable",
                    "kotlin-serialization-compiler-plugin-embeddable"))
    open(os.path.join(d, "pom.xml"), "w").write(
        "<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>kc</artifactId>"
        f"<version>1</version><dependencies>{deps}</dependencies></project>")
    subprocess.run(["mvn", "-q", "-f", os.path.join(d, "pom.xml"), "dependency:build-classpath",
                    "-Dmdep.outputFile=" + os.path.join(d, "cp.txt")], stdout=subprocess.DEVNULL)
    return open(os.path.join(d, "cp.txt")).read().strip()


def sources(root, ext):
    for r, _, fs in os.walk(root):
        for f in fs:
            if f.endswith(ext):
                yield os.path.join(r, f)


def main():
    args = sys.argv[1:]
    top = int(args[args.index("--top") + 1]) if "--top" in args else 40
    goals = ([] if "--no-prep" in args else ["generate-sources"]) + ["dependency:build-classpath"]
    if True:
        out = sh(["mvn", "-q"] + goals + ["-Dmdep.includeScope=compile", "-Dmdep.outputFile=" + os.path.join(T, "compile.classpath")])
        if not os.path.exists(os.path.join(T, "compile.classpath")):
            print(out[-3000:])
            sys.exit(0)
    cp = os.path.join(T, "classes") + ":" + open(os.path.join(T, "compile.classpath")).read().strip()
    src = os.path.join(T, "gap-src")
    shutil.rmtree(src, ignore_errors=True)
    roots = [os.path.join(ROOT, "src/main/java")] + sorted(
        os.path.join(ROOT, "stubs", d) for d in (os.listdir(os.path.join(ROOT, "stubs")) if os.path.isdir(os.path.join(ROOT, "stubs")) else [])
        if d != "server" and os.path.isdir(os.path.join(ROOT, "stubs", d)))
    origin = {}
    for r in roots:
        for p in list(sources(r, ".kt")) + list(sources(r, ".java")):
            dst = os.path.join(src, os.path.relpath(p, r))
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            shutil.copy(p, dst)
            origin[dst] = os.path.relpath(p, ROOT)
    gen = os.path.join(T, "generated-sources/prep")
    # every binding, not only those the build keeps while their views are left out
    allgen = os.path.join(T, "gap-gen")
    shutil.rmtree(allgen, ignore_errors=True)
    shutil.copytree(gen, allgen, ignore=shutil.ignore_patterns("databinding"))
    if os.path.exists(os.path.join(ROOT, "tools/ViewBindingGen.java")):
        subprocess.run(["java", os.path.join(ROOT, "tools/ViewBindingGen.java"), os.path.join(ROOT, "src/main/res/layout"), allgen],
                       stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    gen = allgen
    kout = os.path.join(T, "gap-kotlin")
    shutil.rmtree(kout, ignore_errors=True)
    kc = kotlin_compiler_cp()
    plugins = [f"-Xplugin={j}" for j in kc.split(":") if "compose-compiler-plugin" in j or "serialization-compiler-plugin" in j]
    klog = sh(["java", "-Xmx8g", "-cp", kc, "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "-no-stdlib", "-no-reflect",
               "-jvm-target", "17", "-nowarn", "-Xjvm-default=all", "-Xnullability-annotations=@android.annotation:ignore", "-opt-in=androidx.compose.material.ExperimentalMaterialApi", "-opt-in=androidx.compose.material3.ExperimentalMaterial3Api", "-d", kout, "-cp", cp] + plugins + [src, gen])
    jfiles = list(sources(src, ".java")) + list(sources(gen, ".java"))
    open(os.path.join(T, "gap-javac-files.txt"), "w").write("\n".join(jfiles))
    jlog = sh(["javac", "-J-Xmx6g", "-proc:none", "-nowarn", "-Xmaxerrs", "1000000", "-d", os.path.join(T, "gap-javac"),
               "-cp", cp + ":" + kout, "@" + os.path.join(T, "gap-javac-files.txt")])
    open(os.path.join(T, "gap-kotlinc.log"), "w").write(klog)
    open(os.path.join(T, "gap-javac.log"), "w").write(jlog)

    kotlin_names = set()
    for p in sources(src, ".kt"):
        kotlin_names.update(re.findall(r"^\s*(?:[a-z]+\s+)*(?:class|object|interface|fun|val|var)\s+(?:<[^>]*>\s*)?(?:[\w.]+\.)?(\w+)",
                                       open(p, errors="replace").read(), re.M))
    text_cache = {}

    def lines_of(p):
        if p not in text_cache:
            text_cache[p] = open(p, errors="replace").read().split("\n") if os.path.exists(p) else []
        return text_cache[p]

    def imports(p):
        return {m.split(".")[-1]: m for m in re.findall(r"^import\s+([\w.]+)", "\n".join(lines_of(p)), re.M)}

    def package(p):
        m = re.search(r"^package\s+([\w.]+)", "\n".join(lines_of(p)), re.M)
        return m.group(1) if m else ""

    classes = collections.defaultdict(lambda: [0, set()])
    members = collections.defaultdict(lambda: [0, set()])
    resources = collections.defaultdict(lambda: [0, set()])
    other = collections.defaultdict(lambda: [0, set()])

    def add(table, key, p):
        table[key][0] += 1
        table[key][1].add(origin.get(p, os.path.relpath(p, ROOT)))

    def add_class(fq, p):
        # a built class (e.g. a Kotlin file facade, which Kotlin source can't name) is not missing
        if os.path.exists(os.path.join(ROOT, "target/classes", fq.replace(".", "/") + ".class")):
            add(other, "a built class named in a form this source can't use", p)
        else:
            add(classes, fq, p)

    def classify(p, line, col, name, kind_hint):
        text = lines_of(p)[line - 1] if 0 < line <= len(lines_of(p)) else ""
        m = re.match(r"\s*import\s+([\w.]+)", text)
        if m:
            add_class(m.group(1), p)
            return
        rm = None
        for m in re.finditer(r"\b(?:R|R\$\w+)\.(\w+)\." + re.escape(name) + r"\b", text):
            if col == 0 or m.end() - len(name) == col - 1:
                rm = m
        if rm:
            add(resources, f"{rm.group(1)}/{name}", p)
            return
        if kind_hint == "class" or (kind_hint is None and name[:1].isupper()):
            imp = imports(p)
            add_class(imp.get(name, package(p) + "." + name), p)
        else:
            add(members, name, p)

    for m in re.finditer(r"^(\S+?\.kt):(\d+):(\d+): error: (.*)$", klog, re.M):
        p, line, col, msg = os.path.join(ROOT, m.group(1)), int(m.group(2)), int(m.group(3)), m.group(4)
        u = re.match(r"[Uu]nresolved reference '([^']+)'", msg)
        if u:
            classify(p, line, col, u.group(1), None)
        else:
            add(other, re.sub(r"'[^']*'", "'…'", msg)[:90], p)
    for m in re.finditer(r"^(/\S+\.java):(\d+): error: (.*)\n(?:.*\n){0,2}?(?:\s+symbol:\s+(\w+)\s+([\w$]+))?", jlog, re.M):
        p, line, msg = m.group(1), int(m.group(2)), m.group(3)
        pk = re.match(r"package ([\w.]+) does not exist", msg)
        if pk:
            text = lines_of(p)[line - 1] if line <= len(lines_of(p)) else ""
            im = re.match(r"\s*import\s+(?:static\s+)?([\w.]+)", text)
            add(classes, im.group(1) if im else pk.group(1) + ".?", p)
        elif msg.startswith("cannot find symbol") and m.group(4):
            kind, name = m.group(4), m.group(5)
            if name in kotlin_names:
                continue
            classify(p, line, 0, name, "class" if kind == "class" else "member")
        else:
            add(other, re.sub(r"\b\w+(\.\w+)+\b", "…", msg)[:90], p)

    out = []

    def section(title, table, group=None):
        out.append(f"\n## {title}: {len(table)} names, {sum(v[0] for v in table.values())} references")
        if group:
            by = collections.defaultdict(list)
            for k, v in table.items():
                by[group(k)].append((k, v))
            for g, items in sorted(by.items(), key=lambda x: -sum(v[0] for _, v in x[1])):
                out.append(f"### {g}: {len(items)} names, {sum(v[0] for _, v in items)} references")
                for k, v in sorted(items, key=lambda x: -x[1][0]):
                    out.append(f"  {k}  {v[0]}  ({len(v[1])} files: {', '.join(sorted(v[1])[:3])})")
        else:
            for k, v in sorted(table.items(), key=lambda x: -x[1][0]):
                out.append(f"  {k}  {v[0]}  ({len(v[1])} files: {', '.join(sorted(v[1])[:3])})")

    section("Missing classes, by package", classes, lambda k: k.rsplit(".", 1)[0])
    section("Missing resources, by type", resources, lambda k: k.split("/")[0])
    section("Missing members (receiver not resolved)", members)
    section("Other errors", other)
    open(os.path.join(T, "gap-report.txt"), "w").write("\n".join(out) + "\n")
    pk = collections.Counter()
    for k, v in classes.items():
        pk[k.rsplit(".", 1)[0]] += v[0]
    print("Missing classes by package (top %d):" % top)
    for p, n in pk.most_common(top):
        print(f"  {p}  {sum(1 for k in classes if k.rsplit('.', 1)[0] == p)} classes, {n} refs")
    print("Full report: target/gap-report.txt")
    print(f"gap report: {len(classes)} missing classes, {len(members)} missing members, {len(resources)} missing resources, "
          f"{sum(v[0] for v in other.values())} other errors")


main()
