#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aars), puts their classes where javac and the tests find them,
# and compiles the app's resources with Debian's aapt into R (ids final) and target/aapt/resources.ap_.
set -euo pipefail
T=$1
B=$(cd "$(dirname "$0")/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/aapt" "$T/aapt" "$T/aar-unpacked"
RES=()
PKGS=()
for kind in main test; do
  for aar in "$T/aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ "$kind" = test ] && [ -e "$T/aars/main/$name.aar" ] && continue
    d=$T/aar-unpacked/$name
    out=$T/classes
    [ "$kind" = test ] && out=$T/test-classes
    if [ ! -e "$d/.done" ]; then
      mkdir -p "$d"
      unzip -q -o "$aar" -d "$d"
      touch "$d/.done"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$out"
    done
    [ "$kind" = main ] || continue
    if [ -s "$d/R.txt" ]; then
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
    case "$name" in
      androidx.*) ;;
      *) if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi ;;
    esac
  done
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -I "$FW" \
  -S "$B/src/main/res" "${RES[@]}" -A "$B/src/main/assets" \
  -J "$T/generated-sources/aapt" -F "$T/aapt/resources.ap_" --output-text-symbols "$T/aapt" \
  --extra-packages "$EXTRA"
