#!/usr/bin/env python3
"""Makes R and target/resources.apk with Debian's aapt (v1) from src/main/res and the AARs in
target/aars, unpacks the AARs' classes into target/classes, and writes Robolectric's
test_config.properties. Arguments: the android-all jar, the JDK's javap."""
import glob, os, re, shutil, subprocess, sys, zipfile

ANDROID_ALL, JAVAP = sys.argv[1], sys.argv[2]
FW = '/usr/share/android-framework-res/framework-res.apk'
T = os.path.abspath('target')
AAR, GEN, OVL = T + '/aar', T + '/generated-sources/r', T + '/android-overlay'
for d in (AAR, GEN, OVL):
    shutil.rmtree(d, ignore_errors=True)
os.makedirs(T + '/classes', exist_ok=True)
os.makedirs(GEN)


def read(p):
    with open(p, encoding='utf-8') as f:
        return f.read()


def write(p, s):
    os.makedirs(os.path.dirname(p), exist_ok=True)
    with open(p, 'w', encoding='utf-8') as f:
        f.write(s)


def aapt(args):
    """Runs aapt; its many harmless warnings are shown only when it fails."""
    done = subprocess.run(['aapt', 'package', '-f'] + args, capture_output=True, text=True)
    if done.returncode:
        sys.exit(done.stdout + done.stderr)


def xml_files(res):
    return glob.glob(res + '/*/*.xml')


# Unpack each AAR; its classes (and libs) go to target/classes.
res_dirs, packages = [], []
for aar in sorted(glob.glob(T + '/aars/*.aar')):
    d = AAR + '/' + os.path.basename(aar)[:-4]
    zipfile.ZipFile(aar).extractall(d)
    for jar in [d + '/classes.jar'] + glob.glob(d + '/libs/*.jar'):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(T + '/classes', [n for n in z.namelist() if not n.startswith('META-INF/')])
    if os.path.isdir(d + '/res'):
        res_dirs.append(d + '/res')
    rtxt = d + '/R.txt'
    if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
        packages.append(re.search(r'package="([^"]+)"', read(d + '/AndroidManifest.xml')).group(1))

# Rewrite aapt2-only syntax in the unpacked copies to what aapt v1 reads.
for res in res_dirs:
    macros = {}
    for p in xml_files(res):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', read(p)):
            macros[name] = value
    for p in xml_files(res):
        s = t = read(p)
        s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
        s = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], s)
        s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
        s = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")|(<attr name="android:[^"]+") format="[^"]*"',
                   lambda m: '<attr ' + m.group(1) if m.group(1) else m.group(2), s)
        s = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', s)
        if s != t:
            write(p, s)

all_res = ['src/main/res'] + res_dirs

# Every @+id declared up front, so a layout may refer to an id that a later one creates.
ids = set()
for res in all_res:
    for p in xml_files(res):
        ids.update(re.findall(r'@\+id/([A-Za-z0-9_]+)', read(p)))
write(T + '/ids-res/values/ids.xml', '<resources>\n' + ''.join(
    '<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + '</resources>\n')

# Attributes and colours of android-all that Debian's API 29 framework lacks, in an overlay for
# package android, each pinned to its real id.
listing = subprocess.run(['aapt', 'dump', 'resources', FW], capture_output=True, text=True).stdout
have = set(re.findall(r'spec resource 0x[0-9a-f]+ android:([a-z]+/[A-Za-z0-9_.]+)', listing))
used = set()
for res in all_res:
    for p in xml_files(res):
        s = read(p)
        used.update('attr/' + a for a in re.findall(r'(?:android:|\?android:attr/)([A-Za-z_0-9]+)', s))
        used.update(re.findall(r'@android:(color/[A-Za-z_0-9]+)', s))
real = {}
for kind in ('attr', 'color'):
    out = subprocess.run([JAVAP, '-constants', '-cp', ANDROID_ALL, 'android.R$' + kind],
                         capture_output=True, text=True).stdout
    for name, value in re.findall(r'static final int (\w+) = (-?\d+);', out):
        real[kind + '/' + name] = int(value) & 0xffffffff
missing = sorted(u for u in used - have if u in real)
values = ''.join('<attr name="%s" format="float"/>\n' % m[5:] if m.startswith('attr/') else
                 '<color name="%s">#ff000000</color>\n' % m[6:] for m in missing)
public = ''.join('<public type="%s" name="%s" id="0x%08x"/>\n' % (m.split('/')[0], m.split('/')[1], real[m])
                 for m in missing)
write(OVL + '/res/values/values.xml', '<resources>\n' + values + '</resources>\n')
write(OVL + '/res/values/public.xml', '<resources>\n' + public + '</resources>\n')
write(OVL + '/AndroidManifest.xml', '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
aapt(['-x', '-M', OVL + '/AndroidManifest.xml', '-S', OVL + '/res', '-I', FW, '-F', OVL + '/overlay.apk'])

args = ['-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
        '-I', FW, '-I', OVL + '/overlay.apk', '-J', GEN, '-F', T + '/resources.apk',
        '--extra-packages', ':'.join(packages + ['app.soundmeter'])]
for res in all_res + [T + '/ids-res']:
    args += ['-S', res]
aapt(args)

# R files hold every resource; their comments only slow javac down.
for p in glob.glob(GEN + '/**/R.java', recursive=True):
    write(p, re.sub(r'/\*.*?\*/', '', read(p), flags=re.S))

write(T + '/test-classes/com/android/tools/test_config.properties',
      'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.tordaro.smartsoundmeter\n'
      % (os.path.abspath('src/main/AndroidManifest.xml'), T + '/resources.apk'))
