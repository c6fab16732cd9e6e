#!/usr/bin/env python3
"""Run by the Maven build (generate-sources). Unpacks the androidx AARs and jars that
maven-dependency-plugin copied into target/libs, compiles every resource with Debian's aapt into
target/resources.ap_, writes the libraries' R classes, checks that aapt gave the app's resources
the numbers that the committed R.java holds, and writes Robolectric's test_config.properties."""
import glob, io, os, re, shutil, subprocess, sys, zipfile

APP = "com.syvefen.readersfoodlog"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(root, "target")
r_out = os.path.join(target, "generated-sources", "r")


def unpack(libs, classes):
    """Puts the classes of every jar, and of every AAR's jars, into a class folder; returns the
    AARs' res folders with their packages."""
    res = []
    for lib in sorted(glob.glob(os.path.join(target, "libs", libs, "*"))):
        name = os.path.splitext(os.path.basename(lib))[0]
        if lib.endswith(".jar"):
            zipfile.ZipFile(lib).extractall(classes)
            continue
        aar = zipfile.ZipFile(lib)
        for entry in aar.namelist():
            if entry == "classes.jar" or entry.startswith("libs/") and entry.endswith(".jar"):
                zipfile.ZipFile(io.BytesIO(aar.read(entry))).extractall(classes)
        files = [e for e in aar.namelist() if e.startswith("res/") and not e.endswith("/")]
        if not files:
            continue
        package = re.search(r'package="([^"]+)"', aar.read("AndroidManifest.xml").decode()).group(1)
        folder = os.path.join(target, "libs", "res", name)
        for entry in files:
            text = aar.read(entry)
            if entry.endswith(".xml"):
                # aapt1 knows neither the aapt2-only <id name=.../> nor android:lStar (API 31).
                text = re.sub(rb"<id name=", b'<item type="id" name=', text)
                text = b"\n".join(l for l in text.split(b"\n") if b"android:lStar" not in l)
            path = os.path.join(folder, entry)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            open(path, "wb").write(text)
        res.append((os.path.join(folder, "res"), package))
    return res


def fields(path):
    """The (type, name) -> id of an R.java."""
    out, kind = {}, None
    for line in open(path):
        m = re.search(r"class (\w+) \{", line)
        if m:
            kind = m.group(1)
        m = re.search(r"static (?:final )?int (\w+) ?= ?(0x[0-9a-f]+|\d+);", line)
        if m and kind:
            out[(kind, m.group(1))] = int(m.group(2), 0)
    return out


marker = os.path.join(target, "libs", "unpacked")
if not os.path.exists(marker):
    shutil.rmtree(os.path.join(target, "libs", "res"), ignore_errors=True)
    res = unpack("main", os.path.join(target, "classes"))
    res += unpack("test", os.path.join(target, "test-classes"))
    open(marker, "w").write("\n".join(f"{d} {p}" for d, p in res))
res = [line.split(" ") for line in open(marker).read().split("\n") if line]

shutil.rmtree(r_out, ignore_errors=True)
os.makedirs(r_out)
manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
command = ["aapt", "package", "-f", "-m", "-J", r_out, "-M", manifest, "-I", FRAMEWORK,
           "-S", os.path.join(root, "src", "main", "res"), "--auto-add-overlay",
           "-F", os.path.join(target, "resources.ap_"),
           "--extra-packages", ":".join(sorted({p for _, p in res}))]
for folder, _ in res:
    command += ["-S", folder]
subprocess.run(command, check=True)

# The committed R.java stays the app's R: aapt's own is only compared with it.
generated = os.path.join(r_out, *APP.split("."), "R.java")
committed = fields(os.path.join(root, "src", "main", "java", *APP.split("."), "R.java"))
made = fields(generated)
public = re.findall(r'<public type="(\w+)" name="(\w+)"',
                    open(os.path.join(root, "src", "main", "res", "values", "public.xml")).read())
wrong = [f"{t}.{n}: R.java {committed.get((t, n))}, aapt {made.get((t, n))}" for t, n in public
         if (t, n) not in committed or committed[(t, n)] != made.get((t, n))]
if wrong:
    sys.exit("resource ids differ from R.java:\n" + "\n".join(wrong))
os.remove(generated)

# Robolectric reads the manifest merged with ui-test-manifest's activity, and the resources.
merged = os.path.join(target, "merged", "AndroidManifest.xml")
os.makedirs(os.path.dirname(merged), exist_ok=True)
open(merged, "w").write(open(manifest).read().replace(
    "</application>",
    '    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n'
    "    </application>"))
config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
open(os.path.join(config, "test_config.properties"), "w").write(
    f"android_merged_manifest={merged}\n"
    f"android_resource_apk={os.path.join(target, 'resources.ap_')}\n"
    f"android_custom_package={APP}\n")
