#!/usr/bin/env python3
"""Developer tool (not run by the build): resolves the closure of tools/dependency-roots.txt and writes it
into pom.xml between the generated-dependencies markers, one direct dependency per artifact with *:*
exclusions. Maven alone can't resolve AndroidX/Material: Gradle-written POMs omit <type>aar</type>, use
strict ranges, and multiplatform roots redirect to their -android/-jvm modules only in Gradle metadata
(.module). So: read .module where a POM says it was published with it (Android variant, else JVM,
following available-at), else the POM (parents, properties, dependencyManagement); pick the highest
version requested of each artifact (Gradle constraints included); fetch POMs and .module files through
Maven itself (dependency:get). Usage: python3 tools/gen-deps.py [pom.xml]
"""
import json, os, re, subprocess, sys, xml.etree.ElementTree as ET
from concurrent.futures import ThreadPoolExecutor

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
REPO = os.path.expanduser("~/.m2/repository")
NS = ""
missing = set()


def path(g, a, v, ext):
    return os.path.join(REPO, g.replace(".", "/"), a, v, f"{a}-{v}.{ext}")


def fetch_all(items):
    todo = [i for i in set(items) if not os.path.exists(path(*i)) and i not in missing]

    def get(i):
        g, a, v, ext = i
        subprocess.run(["mvn", "-B", "-q", "dependency:get", f"-Dartifact={g}:{a}:{v}:{ext}",
                        "-Dtransitive=false"], cwd="/tmp", stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
        if not os.path.exists(path(*i)):
            missing.add(i)
    with ThreadPoolExecutor(12) as ex:
        list(ex.map(get, todo))


def vkey(v):
    parts = re.split(r"[.\-]", v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((2, int(p), ""))
        else:
            q = p.lower()
            rank = {"alpha": -3, "beta": -2, "rc": -1, "m": -4}.get(re.sub(r"\d+$", "", q), 1)
            if rank < 0:
                out.append((0, rank, q))
            else:
                out.append((1, 0, q))
    return out + [(1.5, 0, "")]


def clean(v):
    if not v:
        return None
    v = v.strip()
    m = re.match(r"^[\[(]([^,\])]*)", v)
    if m:
        return m.group(1).strip() or None
    return v


class Pom:
    cache = {}

    def __init__(self, g, a, v):
        fetch_all([(g, a, v, "pom")])
        self.text = open(path(g, a, v, "pom"), encoding="utf-8", errors="replace").read()
        t = ET.fromstring(re.sub(r'\sxmlns="[^"]+"', "", self.text, count=1).encode())
        f = lambda e, n: (e.find(NS + n).text.strip() if e is not None and e.find(NS + n) is not None and e.find(NS + n).text else None)
        self.props, self.dm = {}, {}
        par = t.find(NS + "parent")
        if par is not None:
            pp = Pom.get(f(par, "groupId"), f(par, "artifactId"), f(par, "version"))
            self.props.update(pp.props)
            self.dm.update(pp.dm)
        g = f(t, "groupId") or (f(par, "groupId") if par is not None else g)
        self.props.update({"project.groupId": g, "project.version": v, "pom.version": v, "version": v,
                           "project.artifactId": a, "project.parent.version": f(par, "version") if par is not None else v})
        pe = t.find(NS + "properties")
        if pe is not None:
            for c in pe:
                self.props[c.tag.replace(NS, "")] = (c.text or "").strip()
        self.packaging = self.sub(f(t, "packaging") or "jar")
        dme = t.find(NS + "dependencyManagement/" + NS + "dependencies")
        if dme is not None:
            for d in dme:
                dg, da, dv = self.sub(f(d, "groupId")), self.sub(f(d, "artifactId")), self.sub(f(d, "version"))
                if f(d, "scope") == "import":
                    self.dm.update(Pom.get(dg, da, clean(dv)).dm)
                else:
                    self.dm[(dg, da)] = clean(dv)
        self.deps = []
        de = t.find(NS + "dependencies")
        if de is not None:
            for d in de:
                if f(d, "optional") == "true" or (f(d, "scope") or "compile") not in ("compile", "runtime"):
                    continue
                dg, da = self.sub(f(d, "groupId")), self.sub(f(d, "artifactId"))
                dv = clean(self.sub(f(d, "version"))) or self.dm.get((dg, da))
                if dv:
                    self.deps.append((dg, da, dv))

    def sub(self, s):
        for _ in range(5):
            if s and "${" in s:
                s = re.sub(r"\$\{([^}]+)\}", lambda m: self.props.get(m.group(1), m.group(0)), s)
        return s

    @staticmethod
    def get(g, a, v):
        k = (g, a, v)
        if k not in Pom.cache:
            Pom.cache[k] = Pom(g, a, v)
        return Pom.cache[k]


def pick_variant(mod):
    libs = [v for v in mod.get("variants", []) if v.get("attributes", {}).get("org.gradle.usage") == "java-runtime"
            and v.get("attributes", {}).get("org.gradle.category", "library") == "library"]
    env = lambda v: v.get("attributes", {}).get("org.gradle.jvm.environment")
    plat = lambda v: v.get("attributes", {}).get("org.jetbrains.kotlin.platform.type")
    for ok in (lambda v: env(v) == "android" or plat(v) == "androidJvm",
               lambda v: plat(v) == "jvm" and env(v) in (None, "standard-jvm"),
               lambda v: plat(v) is None):
        for v in libs:
            if ok(v):
                return v
    return libs[0] if libs else None


def describe(g, a, v):
    """-> ('redirect', (g,a,v)) or ('lib', kind, deps, constraints)"""
    pom = Pom.get(g, a, v)
    if "published-with-gradle-metadata" in pom.text:
        fetch_all([(g, a, v, "module")])
        if os.path.exists(path(g, a, v, "module")):
            mod = json.load(open(path(g, a, v, "module")))
            var = pick_variant(mod)
            if var is not None:
                at = var.get("available-at")
                if at:
                    return ("redirect", (at["group"], at["module"], at["version"]))
                ver = lambda d: clean(d.get("version", {}).get("strictly") or d.get("version", {}).get("requires")
                                      or d.get("version", {}).get("prefer"))
                deps = [(d["group"], d["module"], ver(d)) for d in var.get("dependencies", []) if ver(d)]
                cons = [(d["group"], d["module"], ver(d)) for d in var.get("dependencyConstraints", []) if ver(d)]
                files = [x["name"] for x in var.get("files", [])]
                kind = "aar" if any(n.endswith(".aar") for n in files) else ("jar" if files else "none")
                return ("lib", kind, deps, cons)
    kind = {"aar": "aar", "pom": "none"}.get(pom.packaging, "jar")
    return ("lib", kind, pom.deps, [])


def main():
    pom_file = sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, "pom.xml")
    roots = []
    for line in open(os.path.join(ROOT, "tools/dependency-roots.txt")):
        line = line.split("#")[0].split()
        if len(line) == 2:
            g, a, v = line[1].split(":")
            roots.append((line[0], g, a, v))
    pins = {}
    for line in open(os.path.join(ROOT, "tools/dependency-roots.txt")):
        m = re.match(r"#\s*pin\s+(\S+):(\S+):(\S+)", line)
        if m:
            pins[(m.group(1), m.group(2))] = m.group(3)
    best, scope, info, redirect, cons = {}, {}, {}, {}, {}
    for sc, g, a, v in roots:
        best[(g, a)] = pins.get((g, a), v) if sc != "test" or (g, a) not in best else best[(g, a)]
        if scope.get((g, a)) != "compile":
            scope[(g, a)] = sc
    changed = True
    while changed:
        changed = False
        # fetch what's needed in parallel
        fetch_all([(g, a, v, "pom") for (g, a), v in best.items() if (g, a, v) not in info])
        fetch_all([(g, a, v, "module") for (g, a), v in best.items() if (g, a, v) not in info
                   and os.path.exists(path(g, a, v, "pom"))
                   and "published-with-gradle-metadata" in open(path(g, a, v, "pom"), errors="replace").read()])
        for (g, a), v in list(best.items()):
            if (g, a, v) in info:
                continue
            if (g, a, v, "pom") in missing:
                print("MISSING", g, a, v, file=sys.stderr)
                info[(g, a, v)] = ("lib", "missing", [], [])
                continue
            d = describe(g, a, v)
            info[(g, a, v)] = d
            changed = True
            targets = [d[1]] if d[0] == "redirect" else d[2]
            if d[0] == "lib":
                for cg, ca, cv in d[3]:
                    if (cg, ca) not in pins and vkey(cv) > vkey(cons.get((cg, ca), "0")):
                        cons[(cg, ca)] = cv
            for tg, ta, tv in targets:
                k = (tg, ta)
                nv = pins.get(k, tv)
                if k in cons and k not in pins and vkey(cons[k]) > vkey(nv):
                    nv = cons[k]
                if k not in best or (k not in pins and vkey(nv) > vkey(best[k])):
                    best[k] = nv
                if scope.get((g, a)) == "compile" or k not in scope:
                    scope[k] = scope[(g, a)]
            # constraints may raise versions of artifacts already present
            for k, cv in cons.items():
                if k in best and k not in pins and vkey(cv) > vkey(best[k]):
                    best[k] = cv
    out = []
    for (g, a), v in sorted(best.items()):
        d = info.get((g, a, v))
        if not d or d[0] == "redirect" or d[1] in ("none", "missing"):
            continue
        t = "\n      <type>aar</type>" if d[1] == "aar" else ""
        s = "\n      <scope>test</scope>" if scope.get((g, a)) == "test" else ""
        out.append(f"    <dependency>\n      <groupId>{g}</groupId>\n      <artifactId>{a}</artifactId>\n"
                   f"      <version>{v}</version>{t}{s}\n      <exclusions><exclusion><groupId>*</groupId>"
                   f"<artifactId>*</artifactId></exclusion></exclusions>\n    </dependency>")
    text = open(pom_file).read()
    a_, b_ = "<!-- BEGIN generated dependencies -->", "<!-- END generated dependencies -->"
    i, j = text.index(a_) + len(a_), text.index(b_)
    open(pom_file, "w").write(text[:i] + "\n" + "\n".join(out) + "\n    " + text[j:])
    print(f"{len(out)} dependencies written; missing: {sorted(missing)}", file=sys.stderr)


main()
