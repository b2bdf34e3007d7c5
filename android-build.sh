#!/bin/bash
# Usage: android-build.sh <project basedir> <target dir>   (run by maven-antrun-plugin in generate-sources)
#  1. unzip target/aar-files/*.aar into target/aar/<name>/, and each classes.jar (+ libs/*.jar) into target/classes
#  2. unzip classes.jar of the test-only AARs (target/test-aar-files minus target/aar-files) into target/test-classes
#  3. ONE aapt run over the app res + every AAR's res: R.java for the app package and every AAR
#     package (--extra-packages), plus the binary resources APK target/resources.ap_ for Robolectric.
set -euo pipefail
BASE="$1"; OUT="$2"
AAPT="${AAPT:-aapt}"
FRAMEWORK="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
MANIFEST="$BASE/src/main/AndroidManifest.xml"
pkg_of() { grep -o 'package="[^"]*"' "$1" | head -1 | cut -d'"' -f2; }

rm -rf "$OUT/aar"; mkdir -p "$OUT/aar" "$OUT/classes" "$OUT/test-classes"
for f in "$OUT"/aar-files/*.aar; do
  d="$OUT/aar/$(basename "$f" .aar)"
  unzip -q -o "$f" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$OUT/classes"
  done
done
for f in "$OUT"/test-aar-files/*.aar; do
  [ -f "$f" ] || continue
  [ -f "$OUT/aar-files/$(basename "$f")" ] && continue
  unzip -q -o -p "$f" classes.jar > "$OUT/tmp-classes.jar"
  unzip -q -o "$OUT/tmp-classes.jar" -d "$OUT/test-classes"
  rm -f "$OUT/tmp-classes.jar"
done

APP_PKG=$(pkg_of "$MANIFEST")
RES_ARGS=(-S "$BASE/src/main/res")        # first -S has priority: the app overrides libraries
PKGS=()
for d in "$OUT"/aar/*/; do
  d="${d%/}"
  [ -f "$d/AndroidManifest.xml" ] || continue
  PKGS+=("$(pkg_of "$d/AndroidManifest.xml")")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -v -x -F "$APP_PKG" | sort -u | paste -sd: -)
ASSET_ARGS=()
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS=(-A "$BASE/src/main/assets")

rm -rf "$OUT/generated-sources/r"; mkdir -p "$OUT/generated-sources/r"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$OUT/generated-sources/r" \
  -F "$OUT/resources.ap_"
echo "android-build: R for $APP_PKG:$EXTRA; resources APK $OUT/resources.ap_"
