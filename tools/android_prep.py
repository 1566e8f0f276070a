#!/usr/bin/env python3
"""Android build steps that Maven lacks, run by exec-maven-plugin in generate-sources.

1. Mirrors src/main/java into target/included-sources (links), leaving out the files and
   folders that README.md names under "Left out of the build".
2. Unzips each AAR's classes.jar and libs/*.jar into target/classes (main) or
   target/test-classes (test-only), so that they are on Maven's class paths.
3. Compiles the AARs' and the app's resources with aapt2 and links them into
   target/resources.ap_, with com.isomaps.R, every library's R and com.isomaps.BuildConfig.
4. Writes Robolectric's test_config.properties, which points it at that resource APK.
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(ROOT, 'target')
ANDROID = 'http://schemas.android.com/apk/res/android'
VERSION_NAME, VERSION_CODE = '1.0', 1
# The OAuth web client id that Google sign-in asks its ID token for (the token's audience); the
# stand-in's Google accounts issue tokens for it. ISOMAPS_WEB_CLIENT sets the project's own.
WEB_CLIENT = os.environ.get('ISOMAPS_WEB_CLIENT', 'isomaps-web.apps.googleusercontent.com')


def left_out():
    """Paths named in README.md's "Left out of the build" section (files, or folders ending in /):
    those left out for good, and those under "Not yet built"."""
    text = open(os.path.join(ROOT, 'README.md'), encoding='utf-8').read()
    m = re.search(r'^## Left out of the build\n(.*?)(?=^## |\Z)', text, re.S | re.M)
    section = m.group(1) if m else ''
    final, _, pending = section.partition('### Not yet built')
    names = lambda s: [p.rstrip('/') for p in re.findall(r'^\s*[-*] `([^`]+)`', s, re.M)]
    return names(final), names(pending)


def mirror_sources():
    out = os.path.join(T, 'included-sources')
    shutil.rmtree(out, ignore_errors=True)
    src = os.path.join(ROOT, 'src/main/java')
    # ISOMAPS_INCLUDE (paths separated by ':') brings listed files or folders back in, for a trial build.
    forced = [p.rstrip('/') for p in os.environ.get('ISOMAPS_INCLUDE', '').split(':') if p]
    final, pending = left_out()
    skip = final + [p for p in pending if not any((p + '/').startswith(f + '/') for f in forced)]
    count = 0
    for d, _, files in os.walk(src):
        for f in files:
            if not f.endswith(('.kt', '.java')):
                continue
            full = os.path.join(d, f)
            rel = os.path.relpath(full, ROOT)
            if rel in final or any(rel == s or rel.startswith(s + '/') for s in skip) and \
                    not any(rel == f or rel.startswith(f + '/') for f in forced):
                continue
            dest = os.path.join(out, os.path.relpath(full, src))
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            os.symlink(full, dest)
            count += 1
    print(f'android_prep: {count} source files in the build, {len(skip)} entries left out')


def unpack_aars(kind, dest):
    aars = sorted(glob.glob(os.path.join(T, 'aars', kind, '*.aar')))
    stamp = os.path.join(T, f'aars-{kind}.stamp')
    out = os.path.join(T, 'aar-unpacked')
    fresh = os.path.exists(stamp) and all(os.path.getmtime(a) <= os.path.getmtime(stamp) for a in aars) \
        and os.path.isdir(dest)
    for a in aars:
        name = os.path.basename(a)[:-4]
        u = os.path.join(out, name)
        if not os.path.isdir(u):
            with zipfile.ZipFile(a) as z:
                z.extractall(u)
        if fresh:
            continue
        for jar in [os.path.join(u, 'classes.jar')] + glob.glob(os.path.join(u, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for e in z.namelist():
                        if e == 'META-INF/MANIFEST.MF' or e.endswith('/'):
                            continue
                        z.extract(e, dest)
    open(stamp, 'w').close()
    return [os.path.join(out, os.path.basename(a)[:-4]) for a in aars]


def run(cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit(f'android_prep: failed: {" ".join(cmd[:3])} ...')
    return r


def merged_manifest(libs):
    """The app manifest plus the <activity> elements of the libraries' manifests."""
    ET.register_namespace('android', ANDROID)
    ET.register_namespace('tools', 'http://schemas.android.com/tools')
    tree = ET.parse(os.path.join(ROOT, 'src/main/AndroidManifest.xml'))
    app = tree.getroot().find('application')
    have = {a.get(f'{{{ANDROID}}}name') for a in app}
    for lib in libs:
        mf = os.path.join(lib, 'AndroidManifest.xml')
        if not os.path.exists(mf):
            continue
        lapp = ET.parse(mf).getroot().find('application')
        for act in (lapp if lapp is not None else []):
            name = act.get(f'{{{ANDROID}}}name')
            if act.tag == 'activity' and name not in have:
                app.append(act)
                have.add(name)
    out = os.path.join(T, 'AndroidManifest-merged.xml')
    tree.write(out, encoding='utf-8', xml_declaration=True)
    return out


def framework_apk():
    apk = os.path.join(T, 'framework-res.apk')
    if not os.path.exists(apk):
        d = os.path.join(T, 'framework-res')
        run(['jar', '--create', '--no-compress', '--file', apk, '-C', d, 'resources.arsc', '-C', d,
             'AndroidManifest.xml'])
    return apk


def strip_macros(res):
    """Debian's aapt2 predates <macro> resources (material 1.12): put each macro's value where it
    is referred to, and drop the macro, in the unpacked copy."""
    files = glob.glob(os.path.join(res, '*', '*.xml'))
    macros = {}
    for f in files:
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            macros[name] = value
    if not macros:
        return
    for f in files:
        text = open(f, encoding='utf-8').read()
        if '<macro' in text or '@macro/' in text:
            text = re.sub(r'[ \t]*<macro name="[^"]+">[^<]*</macro>\n?', '', text)
            text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text)
            open(f, 'w', encoding='utf-8').write(text)


def resources(libs):
    flat = os.path.join(T, 'res-flat')
    os.makedirs(flat, exist_ok=True)
    overlays, packages = [], []
    for lib in libs:
        res = os.path.join(lib, 'res')
        name = os.path.basename(lib)
        if os.path.isdir(res) and os.listdir(res):
            z = os.path.join(flat, name + '.zip')
            if not os.path.exists(z):
                strip_macros(res)
                run(['aapt2', 'compile', '--dir', res, '-o', z])
            overlays.append(z)
        rtxt, mf = os.path.join(lib, 'R.txt'), os.path.join(lib, 'AndroidManifest.xml')
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0 and os.path.exists(mf):
            pkg = ET.parse(mf).getroot().get('package')
            if pkg and pkg not in packages:
                packages.append(pkg)
    app_res = os.path.join(ROOT, 'src/main/res')
    app = os.path.join(flat, 'app.zip')
    if os.path.exists(app):
        os.remove(app)
    run(['aapt2', 'compile', '--dir', app_res, '-o', app])
    gen = os.path.join(T, 'generated-sources/r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt2', 'link', '-o', os.path.join(T, 'resources.ap_'), '-I', framework_apk(),
           '--manifest', merged_manifest(libs), '--auto-add-overlay', '--java', gen,
           '--custom-package', 'com.isomaps', '--extra-packages', ':'.join(packages),
           '--output-text-symbols', os.path.join(T, 'R.txt'), '--min-sdk-version', '26',
           '--target-sdk-version', '35', '--version-name', VERSION_NAME, '--version-code', str(VERSION_CODE)]
    for z in overlays + [app]:
        cmd += ['-R', z]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    run(cmd)
    bc = os.path.join(gen, 'com/isomaps/BuildConfig.java')
    with open(bc, 'w') as f:
        f.write('package com.isomaps;\n\npublic final class BuildConfig {\n'
                '  public static final boolean DEBUG = true;\n'
                '  public static final String APPLICATION_ID = "com.isomaps";\n'
                f'  public static final String VERSION_NAME = "{VERSION_NAME}";\n'
                f'  public static final int VERSION_CODE = {VERSION_CODE};\n'
                f'  public static final String WEB_CLIENT = "{WEB_CLIENT}";\n'
                '}\n')


def test_config():
    d = os.path.join(T, 'test-classes/com/android/tools')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={T}/AndroidManifest-merged.xml\n'
                f'android_resource_apk={T}/resources.ap_\n'
                'android_custom_package=com.isomaps\n')


if __name__ == '__main__':
    mirror_sources()
    main_libs = unpack_aars('main', os.path.join(T, 'classes'))
    test_libs = unpack_aars('test', os.path.join(T, 'test-classes'))
    resources(main_libs + test_libs)
    test_config()
