#!/bin/bash
# Android build steps Maven has no plugin for (needs: bash, unzip, aapt, android-framework-res).
#  1. unzip every AAR copied by maven-dependency-plugin (target/aar/{main,test}/*.aar) and put its
#     classes.jar (+ libs/*.jar) into target/classes or target/test-classes, which Maven already
#     has on the compile / test class paths;
#  2. target/src-main: links to the parts of src/main/java that tools/build-sources.txt lists;
#  3. Debian's aapt (v1) over src/main/res plus every main AAR's res/ ->
#       target/generated-sources/r : R.java for the app package and for every AAR package
#                                    (non-final ids from one merged table, as pre-AAPT2 builds did)
#       target/resources.ap_       : binary resource table + manifest that Robolectric loads;
#  4. target/test-classes/com/android/tools/test_config.properties, read by Robolectric.
# Run by maven-antrun-plugin in generate-sources, after maven-dependency-plugin copied the AARs.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)

# 1. Unzip the AARs not unzipped yet (a versioned AAR never changes). target/classes and target/test-classes are refilled from scratch on
#    every run: kapt sees target/classes (it is on the class path), and classes left there by an
#    earlier compile (e.g. Hilt's processed-root sentinels) would make Hilt skip its component.
rm -rf "$T/classes" "$T/test-classes"
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  mkdir -p "$out"
  for aar in "$T"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    if [ ! -d "$d" ]; then
      rm -rf "$d"; unzip -qo "$aar" -d "$d"
      if [ -d "$d/res" ]; then
        # aapt v1 lacks some AAPT2 syntax: rewrite <id name="x"/> as <item type="id">; drop the
        # format of framework attrs re-declared in a styleable (constraintlayout: "Attribute
        # android:translationX has already been defined"); write <dimen>30%</dimen> as an <item>
        # (material: "Fraction types not allowed"); inline <macro> values (material).
        find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]*)"/>#<attr name="\1"/>#g' \
          -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
        # forward references (@id/x before the @+id/x that declares it) are fine for AAPT2 only
        find "$d/res" -name '*.xml' \( -path '*/layout*' -o -path '*/menu*' \) \
          -exec sed -i 's#"@id/#"@+id/#g' {} +
        # folders for API 30+ may use framework resources newer than framework-res.apk (API 29):
        # drop them (the app then sees the resources' base variants only)
        find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype egrep -regex '.*-v(3[0-9]|[4-9][0-9])$' \
          -printf "android-prep: $(basename "$d"): dropping res/%f (API 30+)\n" -exec rm -rf {} +
        if grep -rqs '<macro name=' "$d"/res/values*; then
          grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$d"/res/values* \
            | sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#s|@macro/\1(["<])|\2\\1|g#' > "$d/macros.sed"
          grep -rlE '@macro/' "$d/res" | xargs -r sed -i -E -f "$d/macros.sed"
          grep -rlE '<macro name=' "$d"/res/values* | xargs sed -i -E '/<macro name="[^"]+">[^<]*<\/macro>/d'
        fi
        # AARs are built against a newer framework than Debian's framework-res.apk (API 29): drop
        # styleable entries for android: attributes it lacks (today only android:lStar, API 31, in
        # androidx.core) and note them in $d/dropped-attrs, to alias the R fields below.
        [ -n "${fw_attrs:-}" ] || fw_attrs=$(aapt dump resources "$FW" | grep -oE 'android:attr/[A-Za-z_]+' | sed 's#.*/##' | sort -u)
        used=$(grep -rhoE '<attr name="android:[A-Za-z_]+"/>' "$d"/res/values* 2>/dev/null | sed 's/.*android:\([A-Za-z_]*\)".*/\1/' | sort -u || true)
        comm -13 <(echo "$fw_attrs") <(echo "$used") | grep . > "$d/dropped-attrs" || true
        for a in $(cat "$d/dropped-attrs"); do
          echo "android-prep: $(basename "$d"): dropping <attr name=\"android:$a\"/> (not in $FW)"
          grep -rl "<attr name=\"android:$a\"/>" "$d"/res/values* | xargs sed -i "/<attr name=\"android:$a\"\/>/d"
        done
      fi
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
  done
done

# 2. The build's source folder: hard links to the listed parts of src/main/java (made again on every build)
rm -rf "$T/src-main"; mkdir -p "$T/src-main"
includes=(); excludes=()
while read -r line; do
  line=${line%%#*}; line=${line%"${line##*[![:space:]]}"}
  [ -n "$line" ] || continue
  if [ "${line:0:1}" = "!" ]; then excludes+=("${line:1}"); else includes+=("$line"); fi
done < tools/build-sources.txt
(cd src/main/java && find "${includes[@]}" -type f \( -name '*.kt' -o -name '*.java' \)) | sort -u | while read -r f; do
  for x in "${excludes[@]}"; do [[ $f == $x ]] && continue 2; done
  mkdir -p "$T/src-main/$(dirname "$f")"
  ln "src/main/java/$f" "$T/src-main/$f" 2>/dev/null || cp "src/main/java/$f" "$T/src-main/$f"
done
# the packages whose given R.java the included code reads: aapt makes their R classes again
given_r=$(cd src/main/java && find "${includes[@]}" -name R.java -exec sed -n 's/^package \([^;]*\);.*/\1/p' {} +)

# 3. aapt
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
pkgs=(); res=()
for aar in "$T"/aar/main/*.aar; do
  d=${aar%.aar}
  # an R class for every AAR that has resources of its own (non-empty R.txt): library code only
  # references R classes of packages that declare resources
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" $given_r | sort -u | grep -vx "$APP_PACKAGE" | paste -sd:)
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets -I "$FW" \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
# keep library code that reads R.styleable.X_android_<attr> linking: alias it to X_<attr>
for a in $(cat "$T"/aar/main/*/dropped-attrs 2>/dev/null | sort -u); do
  find "$T/generated-sources/r" -name R.java -exec sed -i -E \
    "s/^( *)public static int ([A-Za-z0-9_]+)_$a *= *([0-9]+);/&\n\1public static int \2_android_$a=\3;/" {} +
done

# 4. Robolectric's configuration
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
