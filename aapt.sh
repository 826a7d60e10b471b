#!/usr/bin/env bash
# Maven's generate-sources step: unpacks the AARs that maven-dependency-plugin copied, puts their
# classes in target/classes, makes R and the resource package with Debian's aapt, and writes the
# test_config.properties by which Robolectric finds the app.
set -e
t=target; mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools; res=(); pkgs=()
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar); rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*'
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/cinemas.ap_
p=$PWD
printf '%s\n' android_merged_manifest=$p/src/main/AndroidManifest.xml android_merged_resources=$p/src/main/res \
  android_merged_assets=$p/src/main/assets android_resource_apk=$p/$t/cinemas.ap_ android_custom_package=my.velredor.cinemas \
  > $t/test-classes/com/android/tools/test_config.properties
