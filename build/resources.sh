#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes beside the app's, links every resource
# with Debian's aapt2 into target/resources.ap_ with R classes, and tells Robolectric where they are.
# Run by Maven in generate-sources, from the project root: build/resources.sh <output dir>
# (target; the AARs are those maven-dependency-plugin copied under target/aar).
set -euo pipefail
target=$(realpath -m "$1")
framework=/usr/share/android-framework-res/framework-res.apk
aars=target/aar
rm -rf "$target/aar-unpacked" "$target/res-flat" "$target/generated-sources/r"
rm -rf "$target/aar-classes"
mkdir -p "$target/aar-unpacked" "$target/res-flat" "$target/generated-sources/r" "$target/aar-classes" "$target/classes" "$target/test-classes"
links=() packages=()
for aar in "$aars"/main/*.aar "$aars"/test/*.aar; do
  [[ -e $aar ]] || continue
  name=$(basename "$aar" .aar) dir=$target/aar-unpacked/$name
  unzip -q -o "$aar" -d "$dir"
  classes=$target/aar-classes
  [[ $aar == "$aars"/test/* ]] && classes=$target/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -e $jar ]] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$classes" >/dev/null 2>&1
  done
  [[ $aar == "$aars"/test/* ]] && continue
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # androidx.cardview keeps the R class that src/main/java holds, with its numbers (stable-ids.txt).
  [[ -n $package && $package != androidx.cardview ]] && packages+=("$package")
  if [[ -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]]; then
    aapt2 compile --dir "$dir/res" -o "$target/res-flat/$name.zip"
    links+=(-R "$target/res-flat/$name.zip")
  fi
done
# Resources of the stand-in libraries in stubs/, with an R class for each package stubs/res/packages names.
if [[ -d stubs/res ]]; then
  aapt2 compile --dir stubs/res -o "$target/res-flat/stubs.zip"
  links+=(-R "$target/res-flat/stubs.zip")
  [[ -f stubs/res/packages ]] && packages+=($(cat stubs/res/packages))
fi
# javac and the tests find them beside the app's classes; Kotlin, which leaves its own output
# folder off its class path, in target/aar-classes.
cp -r "$target/aar-classes/." "$target/classes/"
aapt2 compile --dir src/main/res -o "$target/res-flat/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$framework" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${links[@]}" -R "$target/res-flat/app.zip" --java "$target/generated-sources/r" \
  --extra-packages "$extra" --stable-ids build/stable-ids.txt -o "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$(pwd)/src/main/assets
android_custom_package=com.almetor.soubaobao
PROPS
