#!/bin/sh
# Unpacks AARs copied by maven-dependency-plugin and runs Debian's aapt (v1).
# usage: android-res.sh <basedir> <builddir> <app-package>
# The app's manifest and res/ are in 001_app/src/main; native stand-ins are stubs/native/*.c.
set -eu
BASE=$1; OUT=$2; PKG=$3; APP=$BASE/001_app/src/main
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install android-framework-res" >&2; exit 1; }

explode() { # $1 = dir of .aar files, $2 = class output dir, $3 = unpack dir
  mkdir -p "$2" "$3"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); d="$3/$name"
    if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
      # aapt v1 compatibility: <id name=x/> -> <item type="id" name=x/>; drop format= on android: attrs
      for f in "$d"/res/values*/*.xml; do
        [ -f "$f" ] && sed -i -E \
          -e 's#<id name=("[^"]*")[[:space:]]*/>#<item type="id" name=\1/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
          -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
          -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' "$f"
      done
      # aapt2-only <macro> (material >= 1.9): inline @macro/NAME references, drop the definitions
      if grep -qs '<macro ' "$d"/res/values/values.xml; then
        sed -n -E 's@^[[:space:]]*<macro name="([^"]*)">([^<]*)</macro>.*@s#\@macro/\1(["<])#\2\\1#g@p' \
          "$d"/res/values/values.xml > "$d/macros.sed"
        sed -i -E '/^[[:space:]]*<macro /d' "$d"/res/values/values.xml
        find "$d/res" -name '*.xml' -exec sed -i -E -f "$d/macros.sed" {} +
      fi
      # resources qualified for API > 29 may use framework resources unknown to Debian's framework-res (API 29)
      [ -d "$d/res" ] && find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
      # aapt v1 does not see ids created by @+id in a later file: let every file create the ids it references
      [ -d "$d/res" ] && find "$d/res" -path '*/values*' -prune -o -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
      touch "$d/.done"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -q -o "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ] # 11 = nothing matched
    done
  done
  return 0
}
explode "$OUT/aar/main" "$OUT/classes" "$OUT/aar/exploded"
explode "$OUT/aar/test" "$OUT/test-classes" "$OUT/aar/exploded-test"

# native stand-ins: stubs/native/NAME.c -> $OUT/native/libNAME.so (for System.loadLibrary("NAME"))
if [ -d "$BASE/stubs/native" ]; then
  JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
  mkdir -p "$OUT/native"
  for c in "$BASE"/stubs/native/*.c; do
    [ -e "$c" ] || continue
    gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$OUT/native/lib$(basename "$c" .c).so" "$c"
  done
fi

# resource dirs: app first (highest priority), then libraries; extra packages from library manifests
SARGS="-S $APP/res"; EXTRA=""
for d in "$OUT"/aar/exploded/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    SARGS="$SARGS -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && EXTRA="$EXTRA${EXTRA:+:}$p"
  fi
done
# Framework attrs newer than Debian's API-29 framework-res, used by library resources (e.g. core>=1.7 uses
# android:lStar). Compile them into a tiny extra "android" package (id 0x01) with their real API-35 ids.
EXT="$OUT/aapt-android-ext"; rm -rf "$EXT"; mkdir -p "$EXT/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$EXT/AndroidManifest.xml"
{ echo '<resources>'
  for a in ${ANDROID_EXT_ATTRS:-lStar:float:0x01010647}; do
    n=${a%%:*}; r=${a#*:}; f=${r%%:*}; i=${r#*:}
    echo "  <attr name=\"$n\" format=\"$f\"/><public type=\"attr\" name=\"$n\" id=\"$i\"/>"
  done
  echo '</resources>'; } > "$EXT/res/values/attrs.xml"
$AAPT package -f -x -M "$EXT/AndroidManifest.xml" -S "$EXT/res" -F "$EXT/android-ext.apk"

GEN="$OUT/generated-sources/aapt"; rm -rf "$GEN"; mkdir -p "$GEN"
# (merging the two "android" packages makes aapt warn about entry counts: filtered out)
if ! $AAPT package -f -m --auto-add-overlay \
  -M "$APP/AndroidManifest.xml" -A "$APP/assets" -I "$FW" -I "$EXT/android-ext.apk" $SARGS \
  --custom-package "$PKG" --extra-packages "$EXTRA" \
  -J "$GEN" -F "$OUT/app.ap_" ${AAPT_EXTRA_ARGS:-} 2>"$OUT/aapt.log"; then
  cat "$OUT/aapt.log" >&2; echo "aapt failed" >&2; exit 1
fi
grep -v 'is beyond type entryCount\|entry count inconsistent\|larger than entry count' "$OUT/aapt.log" >&2 || true
