#!/bin/bash
# Called by pom.xml in generate-sources, after maven-dependency-plugin listed the AAR files
# (target/aars.txt: the app's, target/aars-test.txt: test-only ones such as androidx.test:monitor).
# Writes:
#   target/classes, target/test-classes  <- classes.jar (+ libs/*.jar) of every AAR
#   target/generated-sources/r           <- R.java of the app and of every library package
#   target/app.ap_                       <- compiled resources (resources.arsc, binary XML)
#   target/test-classes/com/android/tools/test_config.properties   <- where Robolectric finds them
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
[ -f "$FRAMEWORK" ] || { echo "no $FRAMEWORK: apt-get install -y aapt android-framework-res" >&2; exit 1; }

unjar() { # unjar DEST ZIP...   (unzip is ~10x faster than the JDK's jar, which is the fallback)
  local dest=$1 j; shift; mkdir -p "$dest"
  for j in "$@"; do
    [ -f "$j" ] || continue
    if command -v unzip >/dev/null; then unzip -qo "$j" -d "$dest"; else (cd "$dest" && jar xf "$j"); fi
  done
}

res=(-S "$PWD/src/main/res")   # the app's res first: it wins over the libraries'
pkgs=()
n=0
rm -rf "$T/aar" "$T/aar-test"
for aar in $(tr ':' ' ' < "$T/aars.txt"); do
  d=$T/aar/$((n++))-$(basename "$aar" .aar)   # numbered: two AARs may share a file name
  unjar "$d" "$aar"
  unjar "$T/classes" "$d/classes.jar" "$d"/libs/*.jar
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for aar in $(tr ':' ' ' < "$T/aars-test.txt"); do
  d=$T/aar-test/$((n++))-$(basename "$aar" .aar)
  unjar "$d" "$aar"
  unjar "$T/test-classes" "$d/classes.jar" "$d"/libs/*.jar
done

assets=$PWD/src/main/assets
[ -d "$assets" ] || { assets=$T/assets; mkdir -p "$assets"; }
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -A "$assets" \
  -I "$FRAMEWORK" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/app.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_resource_apk=$T/app.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PROPS
