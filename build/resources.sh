#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies, puts their classes on the
# class path, links the app's resources with Debian's aapt into R.java and resources.ap_, and tells
# Robolectric where that apk is.
set -euo pipefail
base="$1"; target="$2"
aar="$target/aar"; gen="$target/generated-sources/r"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"

unpack() { # unpack <aar> <classes dir>
  local dir="$aar/x/$(basename "$1" .aar)"
  if [ ! -f "$dir/.unpacked" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    if [ -d "$dir/res" ]; then
      { grep -rlZ '<id name=' "$dir/res" || true; } | xargs -0 -r sed -i 's/<id name=/<item type="id" name=/g; s#</id>#</item>#g'
    fi
    touch "$dir/.unpacked"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  return 0
}

res_args=(); packages=()
for f in "$aar"/main/*.aar; do
  unpack "$f" "$target/classes"
  dir="$aar/x/$(basename "$f" .aar)"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for f in "$aar"/test/*.aar; do
  [ -f "$aar/main/$(basename "$f")" ] || unpack "$f" "$target/test-classes"
done

assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
packages+=(com.belvevel.android.lib)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" "${assets[@]}" -I "$framework" -J "$gen" -F "$target/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
