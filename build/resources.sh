#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars: classes.jar (and libs/*.jar) onto the class path
# (target/classes), res/ to aapt. Then Debian's aapt compiles src/main/res with the AARs' res into
# target/app.ap_ (Robolectric's binary resource mode) and writes an R class for each AAR package and
# each of the project's own R packages.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
# The project's own R packages (besides the manifest's, whose R.java is given in the first commit).
own_packages="money.link.linkaccount:com.selviren.mobile:com.selviren.mobile.sdk:com.torsano"

mkdir -p "$target/classes" "$target/aar-res" "$target/generated-sources/r"
res_args=()
packages="$own_packages"
for aar in "$target"/aars/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$target/aar-res/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && unzip -q -o "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' 'libs/*' 2>/dev/null || true)
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$target/classes" && unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' 'module-info.class')
    done
    # aapt (v1) knows ids only as <item type="id">.
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} + 2>/dev/null || true
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    package="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    packages="$packages:$package"
  fi
done

rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
# Bundled Android assets (src/main/assets) go into the .ap_, where Robolectric reads them.
assets_args=()
[ -d "$base/src/main/assets" ] && assets_args=(-A "$base/src/main/assets")
aapt package -f --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  "${assets_args[@]}" -I "$framework" -J "$target/generated-sources/r" -F "$target/app.ap_"
# This aapt writes R.java flat into -J (and every --extra-packages R to that one file), so each
# package gets a copy of the app's R under its own name.
app_r="$target/generated-sources/r/R.java"
for package in ${packages//:/ }; do
  dir="$target/generated-sources/r/${package//.//}"
  mkdir -p "$dir"
  sed "s/^package com\.syrafen\.ceobrien\.tickpick;/package $package;/" "$app_r" > "$dir/R.java"
done
# The app's own R class is given in the first commit and stays as it is.
rm -f "$app_r"
