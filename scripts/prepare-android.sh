#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin). $1 = ${project.build.directory}.
#  1. explodes target/aar/{main,test}/*.aar (copied there by maven-dependency-plugin)
#  2. extracts each AAR's classes.jar + libs/*.jar into target/classes (test AARs: target/test-classes)
#  3. runs aapt: target/resources.ap_ (for Robolectric) + R.java for every library package
set -euo pipefail
T=$(cd "$1" && pwd)
B=$(cd "$(dirname "$0")/.." && pwd)
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "aapt or $FW missing: run scripts/setup.sh (apt-get install aapt android-framework-res)" >&2; exit 1; }

mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/aapt"
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in "$T"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    # copy-dependencies puts main AARs into test/ too; keep only the test-only ones there
    [ $scope = test ] && [ -e "$T/aar/main/$name.aar" ] && continue
    d=$T/aar/$scope/$name
    if [ ! -d "$d" ]; then
      mkdir -p "$d"; (cd "$d" && jar xf "$aar")
      # aapt2-only syntax -> aapt1 equivalents: <id name=x/> -> <item type="id" name=x/>;
      # no format on framework (android:) attrs (aapt1 rejects redefinition)
      if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
          -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
        # aapt1 does not accept forward references (@id/x before @+id/x in the same file)
        find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      fi
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$out" && jar xf "$j" && rm -f META-INF/*.SF META-INF/*.RSA META-INF/*.DSA)
    done
  done
done
rm -f "$T/classes/module-info.class" "$T/test-classes/module-info.class"

bash "$B/scripts/r2public.sh" --check

# aapt: app res first (wins), then library res as overlays; R.java for each library package
res=(-S "$B/src/main/res")
pkgs=()
for d in "$T"/aar/main/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
gen=$T/generated-sources/aapt
rm -rf "$gen" && mkdir -p "$gen"
# --custom-package: the app's own R (com.melnevik.www.R) is checked in; let aapt write the main R
# into a library package (which it writes anyway) so nothing clashes.
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" "${res[@]}" -I "$FW" \
  -F "$T/resources.ap_" -J "$gen" --output-text-symbols "$T" \
  --custom-package "${pkgs[0]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
