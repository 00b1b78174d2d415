#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the Android libraries (.aar) that
# maven-dependency-plugin copied to target/aar, puts their classes on the class path
# (target/classes) and runs Debian's aapt over the app's resources and theirs, which makes
# R (target/generated-sources/r) and the resource package Robolectric loads (target/resources.ap_).
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
T=${1:-$ROOT/target}
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/aar-x"
res=(); pkgs=()
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; (cd "$d" && jar xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$T/classes" && jar xf "$j" && rm -rf META-INF); fi
    done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "${MANIFEST:-$ROOT/src/main/AndroidManifest.xml}" -S "${RES:-$ROOT/src/main/res}" "${res[@]}" \
  -A "$ROOT/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "${RDIR:-$T/generated-sources/r}" --extra-packages "$extra" -F "${APK:-$T/resources.ap_}"
