#!/usr/bin/env bash
# aapt packages src/main/res, R.java's ids and the npm assets. $1: Maven's local repository.
set -euo pipefail
rm -rf target/ids target/npm; mkdir -p target/ids/values
r=src/main/java/com/brarivex/R.java
awk 'BEGIN {print "<resources>"} /final class/ {t=$5} / int / {n=$4; if (t=="style") gsub("_",".",n)
  print "<public type=\"" t "\" name=\"" n "\" id=\"" substr($6,1,10) "\"/>"} END {print "</resources>"}' $r >target/ids/values/public.xml
# Named as React Native's bundler names them; an .android or scaled image wins over the plain one.
dpi=(mdpi mdpi xhdpi xxhdpi xxxhdpi)
for p in expo-router@6.0.13 @react-navigation/elements@2.7.0 @expo/vector-icons@15.0.3; do
  d=target/npm/${p%@*}; mkdir -p $d; tar xzf target/npm/$(cd target/npm && npm pack --silent $p) -C $d
  for f in $(cd $d/package && find . -name '*.png' -o -name '*.ttf' | grep -v '\.ios\.' | sort -r); do
    n=$(echo "node_modules/${p%@*}/${f#./}" | sed -E 's/(@[0-9]x)?(\.android)?\.[a-z]+$//' | tr A-Z/ a-z_ | tr -cd a-z0-9_)
    grep -q "int $n =" $r || continue
    s=$(echo $f | sed -nE 's/.*@([0-9])x.*/\1/p'); o=target/npm/res/drawable-${dpi[${s:-1}]}
    [ ${f##*.} = png ] || o=target/npm/res/raw; mkdir -p $o; [ -e $o/$n.${f##*.} ] || cp $d/package/$f $o/$n.${f##*.}
  done
done
unzip -qo -d target/npm $1/androidx/test/monitor/1.8.0/monitor-1.8.0.aar classes.jar
unzip -qo -d target/test-classes target/npm/classes.jar
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -S target/ids -S target/npm/res --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -F target/app.ap_
