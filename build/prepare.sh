#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs, compiles the resources with aapt
# into R and target/resources.ap_, writes Robolectric's test_config.properties, and makes the
# keys and hosts file that point the content server's name at this machine.
set -euo pipefail
root=$(pwd)
t="$root/target"

unpack() { # $1: folder of AARs, $2: where their jars go
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="${aar%.aar}"
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
mkdir -p "$t/classes" "$t/test-classes"
unpack "$t/aar" "$t/classes"
unpack "$t/aar-test" "$t/test-classes"

res=(-S "$root/src/main/res")
pkgs=()
for d in "$t"/aar/*/; do
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    if [ -d "$d/res/values" ]; then
      pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.solvevio.fantatv
EOF

net="$t/net"
if [ ! -f "$net/truststore.p12" ]; then
  rm -rf "$net" && mkdir -p "$net"
  keytool -genkeypair -alias media -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=media.example" \
    -ext "SAN=dns:media.example" -keystore "$net/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -rfc -alias media -keystore "$net/server.p12" -storetype PKCS12 -storepass changeit -file "$net/media.crt"
  keytool -importcert -noprompt -alias media -file "$net/media.crt" -keystore "$net/truststore.p12" -storetype PKCS12 -storepass changeit
fi
printf '127.0.0.1 media.example\n127.0.0.1 localhost\n' > "$net/hosts"
