#!/usr/bin/env python3
"""Unpacks the AndroidX AARs that Maven copied and links the app's R with Debian's aapt.

Usage: aar.py PROJECT_DIR TARGET_DIR (pom.xml runs it in generate-sources).
- target/aars/*.aar: classes.jar and libs/*.jar go into target/classes, res/ is linked.
- target/test-aars/*.aar: the jars go into target/test-classes.
- aapt writes R.java for the app and each AAR package into target/generated-sources/r, and the
  resource APK that Robolectric reads into target/resources.ap_.
"""
import io, pathlib, re, shutil, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unpack_jars(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with zipfile.ZipFile(io.BytesIO(z.read(name))) as jar:
                    for entry in jar.namelist():
                        if entry.startswith("META-INF/") or entry.endswith("module-info.class") \
                                or entry.endswith("/"):
                            continue
                        out = dest / entry
                        out.parent.mkdir(parents=True, exist_ok=True)
                        out.write_bytes(jar.read(entry))


def rewrite_values(res):
    """aapt v1 reads neither <id name=".."/> nor a format on a redeclared android: attribute."""
    for xml in res.glob("values*/*.xml"):
        text = xml.read_text(encoding="utf-8")
        new = re.sub(r"<id name=", '<item type="id" name=', text)
        new = re.sub(r'<attr\b[^>]*name="android:[^"]*"[^>]*>',
                     lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), new)
        if new != text:
            xml.write_text(new, encoding="utf-8")


def main(project, target):
    project, target = pathlib.Path(project), pathlib.Path(target)
    unpacked = target / "aar"
    shutil.rmtree(unpacked, ignore_errors=True)
    res_dirs, packages = [], []
    for aar in sorted((target / "aars").glob("*.aar")):
        dest = unpacked / aar.stem
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        unpack_jars(aar, target / "classes")
        res = dest / "res"
        if res.is_dir() and any(res.iterdir()):
            rewrite_values(res)
            res_dirs.append(res)
            manifest = (dest / "AndroidManifest.xml").read_text(encoding="utf-8")
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    for aar in sorted((target / "test-aars").glob("*.aar")):
        unpack_jars(aar, target / "test-classes")

    r_dir = target / "generated-sources" / "r"
    r_dir.mkdir(parents=True, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
               "-M", str(project / "src/main/AndroidManifest.xml"),
               "-S", str(project / "src/main/res")]
    for res in res_dirs:
        command += ["-S", str(res)]
    command += ["-A", str(project / "src/main/assets"), "-I", FRAMEWORK, "-J", str(r_dir),
                "--extra-packages", ":".join(packages), "-F", str(target / "resources.ap_")]
    subprocess.run(command, check=True)


if __name__ == "__main__":
    main(*sys.argv[1:3])
