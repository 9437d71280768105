#!/usr/bin/env bash
# Generate-sources step of the Maven build (see pom.xml): unpacks the AARs given as a ':'-separated
# list, links the app's resources with theirs through Debian's aapt (R classes and the resources
# APK that Robolectric loads), and writes the class path of the AARs' jars to target/aar-classpath.txt.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t="$root/target"
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aars" "$t/assets"
jars=() res=() pkgs=()
IFS=: read -ra aars <<< "${1:-}"
for aar in "${aars[@]}"; do
  d="$t/aars/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    if [ -d "$d/res" ]; then
      # aapt 1 cannot read three aapt2-era forms of library resources: rewrite them in this copy.
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    [ -d "$d/assets" ] && cp -r "$d/assets/." "$t/assets/"
  fi
  [ -f "$d/classes.jar" ] && jars+=("$d/classes.jar")
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && jars+=("$j"); done
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

manifest="$root/src/main/AndroidManifest.xml"
stamp="$t/aapt.stamp"
if [ ! -f "$stamp" ] || [ -n "$(find "$root/src/main/res" "$manifest" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  rm -rf "$t/generated-sources/r" "$t/r-classes"
  mkdir -p "$t/generated-sources/r" "$t/r-classes"
  extra=$(IFS=:; echo "${pkgs[*]}")
  aapt package -f -m --auto-add-overlay -M "$manifest" -S "$root/src/main/res" "${res[@]}" -A "$t/assets" \
    -I "$fw" -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"
  # The first commit holds its own com.lordevia.customer.Manifest: keep that one.
  rm -f "$t/generated-sources/r/com/lordevia/customer/Manifest.java"
  javac -nowarn -encoding UTF-8 -d "$t/r-classes" $(find "$t/generated-sources/r" -name '*.java')
  touch "$stamp"
fi

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$t/resources.ap_
android_custom_package=com.lordevia.customer
PROPS
(IFS=:; printf '%s' "$t/r-classes:${jars[*]}") > "$t/aar-classpath.txt"
(IFS=,; printf '%s' "$t/r-classes,${jars[*]}") > "$t/aar-classpath.csv"
