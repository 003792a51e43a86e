#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar, puts their
# classes into target/classes, rewrites the rating dialog's support-library references to androidx
# (as Jetifier would), links the app's and the libraries' resources with Debian's aapt into R
# classes and target/resources.ap_, and points Robolectric at that file.
set -euo pipefail
cd "$(dirname "$0")"
t=target
res=(-S src/main/res)
pkgs=()
printf '%s\n' 'rule android.support.v7.app.** androidx.appcompat.app.@1' \
    'rule android.support.v4.content.** androidx.core.content.@1' \
    'rule android.support.v4.graphics.drawable.** androidx.core.graphics.drawable.@1' > $t/jarjar-rules.txt
for aar in $t/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    if [[ $aar == */ratingdialog-* ]]; then
        java -cp "$t/tools/*" org.pantsbuild.jarjar.Main process $t/jarjar-rules.txt "$dir/classes.jar" "$dir/jetified.jar"
        mv "$dir/jetified.jar" "$dir/classes.jar"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $t/classes; fi
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f --auto-add-overlay -m -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
echo "android_resource_apk=$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
