#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the unpacked AARs' classes on the class paths,
# runs Debian's aapt over the app's res/ and every AAR's res/ (R for each package and
# target/resources.ap_ for Robolectric), and makes the stand-in server's keystores.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=() pkgs=()
for a in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$a" .aar)
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$a" -d "$d"; }
done
for d in $T/aars/*/; do
  case "$d" in */androidx.test*|*/androidx.tracing*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $out
  done
  if [ -d "$d"res ] && [ "$out" = $T/classes ]; then
    res+=(-S "${d}res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  ${extra:+--extra-packages $extra} -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
# BuildConfig and Manifest of the app package are the first commit's own
rm -f $T/generated-sources/r/com/ralvirex/premiumapp3/Manifest.java
top=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_resources=$top/src/main/res
android_merged_assets=$top/src/main/assets
android_resource_apk=$top/$T/resources.ap_
android_custom_package=com.ralvirex.premiumapp3
PROPS
# each parallel test JVM (surefire fork) maps the hosts to its own loopback address
for n in 1 2; do sed "s/^127\.0\.0\.1\([ \t]\)/127.0.0.1$n\1/" stubs/hosts > $T/hosts-$n; done
if [ ! -f $T/stub-keystore.p12 ]; then
  san=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf "%sdns:%s", (n++?",":""), $i}' stubs/hosts)
  keytool -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext "san=$san" -storetype PKCS12 -keystore $T/stub-keystore.p12 -storepass changeit -keypass changeit
  keytool -exportcert -alias stub -keystore $T/stub-keystore.p12 -storepass changeit -file $T/stub.cer
  keytool -importcert -noprompt -alias stub -file $T/stub.cer -storetype PKCS12 \
    -keystore $T/stub-truststore.p12 -storepass changeit
fi
