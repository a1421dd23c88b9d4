#!/usr/bin/env python3
"""Run by Maven in generate-sources: unpacks the AARs that target/aars holds (their classes into
target/classes), links their resources and src/main/res with aapt2 into target/app.ap_ with the
ids of the first commit's R.java, and tells Robolectric where the linked resources are."""
import os, re, shutil, subprocess, zipfile

BASE = os.path.dirname(os.path.abspath(__file__))
TARGET = os.path.join(BASE, "target")
PACKAGE = "com.zenmeria.sitecreatorfree"
MAIN = os.path.join(BASE, "src", "main")
R_JAVA = os.path.join(MAIN, "java", *PACKAGE.split("."), "R.java")


def run(*args):
    subprocess.run(list(args), check=True)


def unpack_aars():
    """Returns (compiled resource zips, packages) of the AARs that have resources."""
    zips, packages = [], []
    classes = os.path.join(TARGET, "classes")
    for name in sorted(os.listdir(os.path.join(TARGET, "aars"))):
        folder = os.path.join(TARGET, "aar", name[:-4])
        with zipfile.ZipFile(os.path.join(TARGET, "aars", name)) as aar:
            aar.extractall(folder)
        jar = os.path.join(folder, "classes.jar")
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as j:
                j.extractall(classes)
        res = os.path.join(folder, "res")
        if os.path.isdir(res) and os.listdir(res):
            out = folder + ".zip"
            run("aapt2", "compile", "--dir", res, "-o", out)
            zips.append(out)
            manifest = open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8").read()
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    return zips, packages


def stable_ids():
    """Writes R.java's fields as aapt2's --stable-ids lines, so every id keeps its value."""
    path = os.path.join(TARGET, "stable-ids.txt")
    kind = None
    with open(path, "w") as out:
        for line in open(R_JAVA, encoding="utf-8"):
            m = re.search(r"static final class (\w+)", line)
            if m:
                kind = m.group(1)
            m = re.search(r"static final int (\w+) = (\d+);", line)
            if m:
                name = m.group(1).replace("_", ".") if kind == "style" else m.group(1)
                out.write("%s:%s/%s = 0x%08x\n" % (PACKAGE, kind, name, int(m.group(2))))
    return path


def main():
    zips, packages = unpack_aars()
    app_zip = os.path.join(TARGET, "app-res.zip")
    run("aapt2", "compile", "--dir", os.path.join(MAIN, "res"), "-o", app_zip)
    java = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(java, ignore_errors=True)
    os.makedirs(java)
    apk = os.path.join(TARGET, "app.ap_")
    args = ["aapt2", "link", "-o", apk, "-I", os.path.join(TARGET, "android-framework.jar"),
            "--manifest", os.path.join(MAIN, "AndroidManifest.xml"), "--auto-add-overlay",
            "--extra-packages", ":".join(packages), "--java", java,
            "--stable-ids", stable_ids(), "-A", os.path.join(MAIN, "assets")]
    for z in zips + [app_zip]:
        args += ["-R", z]
    run(*args)
    # The app's R is the first commit's R.java.
    os.remove(os.path.join(java, *PACKAGE.split("."), "R.java"))
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as out:
        out.write("android_resource_apk=%s\n" % apk)
        out.write("android_merged_manifest=%s\n" % os.path.join(MAIN, "AndroidManifest.xml"))
        out.write("android_merged_assets=%s\n" % os.path.join(MAIN, "assets"))
        out.write("android_custom_package=%s\n" % PACKAGE)


if __name__ == "__main__":
    main()
