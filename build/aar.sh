#!/usr/bin/env bash
# Android libraries (AARs) and resources for a plain Maven build: no Gradle, no Android SDK.
#
#   bash build/aar.sh [maven options]   prepare the local repository; run it before mvn, and again
#                                 whenever dependencies change (idempotent, ~5 s when nothing
#                                 is new). Pass the same -Dmaven.repo.local=... / -s ... as to mvn.
#   bash build/aar.sh res MANIFEST RES_DIR R_PACKAGE[:MORE:R:PACKAGES] CLASSPATH
#                                 run by the pom (exec-maven-plugin, generate-sources)
#
# prepare:
#   A. installs local.build:aar-handler:1, a build extension made of one Plexus components.xml:
#      dependency type "aar" = the file with extension ".jar", on the class path. The pom loads
#      it unless -DnoAarHandler is given.
#   B. collects the project's dependency graph with that extension on (POMs only, no files).
#   C. fetches every node that is an AAR (type aar, or a POM saying <packaging>aar</packaging>)
#      as .aar through a throw-away POM, and writes its classes.jar (+ libs/*.jar) beside it as
#      a-v[-classifier].jar: the file the real build then resolves, direct or transitive.
set -euo pipefail
here=$(cd "$(dirname "$0")/.." && pwd)   # the project root
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MVN=(mvn -B -q -Dstyle.color=never)
DEP=org.apache.maven.plugins:maven-dependency-plugin:3.8.1
INSTALL=org.apache.maven.plugins:maven-install-plugin:3.1.3
HELP=org.apache.maven.plugins:maven-help-plugin:3.5.1

if [ "${1:-}" = res ]; then
  # ---- Android resources: one aapt run over the app's res/ and every AAR's res/ -------------
  #   target/generated-sources/r/**/R.java   R of the app and of every AAR package
  #   target/app-resources.ap_               compiled resources (binary mode of Robolectric)
  #   target/generated-test-resources/com/android/tools/test_config.properties  where they are
  manifest=$2 resdir=$3 rpackage=${4%%:*} classpath=$5  # R_PACKAGE: main[:more:packages]
  out=$here/target gen=$here/target/generated-sources/r work=$here/target/aar-res
  cfg=$here/target/generated-test-resources/com/android/tools
  rm -rf "$gen" "$work"; mkdir -p "$gen" "$work/android-ext/res/values" "$cfg"
  IFS=: read -r -a entries <<<"$classpath"

  # Debian's framework-res.apk is Android 10 (API 29). Attributes added to the framework later
  # (android:lStar, used by androidx.core, ...) go into a small second package "android"
  # (id 0x01) built here, with the ids that android.R.attr has in android-all on the class path.
  androidall=$(printf '%s\n' "${entries[@]}" | grep -m1 '/android-all-[^/]*\.jar$' || true)
  [ -n "$androidall" ] || { echo "aar.sh res: org.robolectric:android-all is not on the class path" >&2; exit 1; }
  unzip -q -o "$androidall" 'android/R$attr.class' -d "$work/android-ext"
  aapt dump resources "$FRAMEWORK_RES" 2>/dev/null |
    sed -n 's/.*spec resource 0x0101[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' |
    sort -u >"$work/android-ext/have.txt"
  { echo '<resources>'
    javap -constants "$work/android-ext/android/R\$attr.class" |
      sed -n 's/.* int \([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' |
      while read -r name id; do
        grep -qx "$name" "$work/android-ext/have.txt" && continue
        printf '  <attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n' "$name"
        printf '  <public type="attr" name="%s" id="0x%08x"/>\n' "$name" "$id"
      done
    echo '</resources>'; } >"$work/android-ext/res/values/public.xml"
  echo '<manifest package="android"/>' >"$work/android-ext/AndroidManifest.xml"
  aapt package -f -x -M "$work/android-ext/AndroidManifest.xml" -S "$work/android-ext/res" \
    -F "$work/android-ext.apk"

  # aapt2-era syntax in AAR values that aapt (v1) rejects
  fixvalues='
    s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
    s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;
    s{<dimen\s+name="([^"]+)"\s*>([-0-9.]+%p?)</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;'
  resargs=() pkgs=()
  [ -d "$resdir" ] && resargs=(-S "$resdir")           # the app's res/ first: it wins
  [ "$4" = "$rpackage" ] || IFS=: read -r -a pkgs <<<"${4#*:}"
  for jar in "${entries[@]}"; do                       # a-v.jar with a-v.aar beside it
    aar=${jar%.jar}.aar
    [ "$jar" != "$aar" ] && [ -f "$aar" ] || continue
    d=$work/$(basename "${jar%.jar}")
    mkdir -p "$d"
    unzip -q -o "$aar" 'AndroidManifest.xml' 'res/*' -d "$d" 2>/dev/null || true
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0777 -pi -e "$fixvalues"
      # <macro> (aapt2, material 1.12): aapt (v1) has none; put each value where @macro/name stands
      find "$d/res" -name '*.xml' -print0 | xargs -0 -r perl -0777 -i -e '
        for $f (@ARGV) { open F, "<", $f; local $/; $t{$f} = <F>; close F;
          $m{$1} = $2 while $t{$f} =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}gs }
        for $f (keys %t) { $_ = $t{$f}; next unless s{\s*<macro\s+name="[^"]+"\s*>.*?</macro>}{}gs | /\@macro\//;
          1 while s{\@macro/([A-Za-z0-9_.]+)}{$m{$1}}g; open F, ">", $f; print F $_; close F }'
      # aapt2 takes @id/name of an id made later in the file: @+id/. Resources for API 31 and up
      # (dynamic colours) name system colours that Debian's framework-res (API 29) lacks: left out
      find "$d/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
      find "$d/res" -mindepth 1 -maxdepth 1 -type d -regex '.*-v3[1-9]' -exec rm -rf {} +
      resargs+=(-S "$d/res"); pkgs+=("$pkg")
    fi
  done
  extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$rpackage" | sort -u | paste -sd: || true)
  assets=(); [ -d "$(dirname "$resdir")/assets" ] && assets=(-A "$(dirname "$resdir")/assets")
  # the second "android" package makes aapt warn (entry counts, package not found): harmless
  aapt package -f -m --auto-add-overlay --no-crunch --custom-package "$rpackage" \
    -M "$manifest" "${resargs[@]}" "${assets[@]}" -I "$FRAMEWORK_RES" -I "$work/android-ext.apk" \
    -J "$gen" ${extra:+--extra-packages "$extra"} -F "$out/app-resources.ap_" \
    2> >(grep -v -e 'entry count inconsistent' -e 'beyond type entryCount' -e 'Package not found for resource #0101' >&2)
  # aapt writes a javadoc block per field: drop them (55 MB -> 9 MB of R.java to compile)
  find "$gen" -name R.java -print0 | xargs -0 -r perl -0777 -pi -e 's{/\*.*?\*/}{}gs; s{\n\s*\n}{\n}g'
  printf '%s\n' "android_resource_apk=$out/app-resources.ap_" "android_merged_manifest=$manifest" \
    "android_custom_package=$rpackage" >"$cfg/test_config.properties"
  echo "aar.sh res: R.java for $rpackage and $(wc -w <<<"${extra//:/ }") more packages, resources in target/app-resources.ap_"
  exit 0
fi

# ---- prepare ---------------------------------------------------------------------------------
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  if [ "$(id -u)" = 0 ]; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
  else
    echo "aar.sh: needs Debian packages aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2; exit 1
  fi
fi
cd "$here"
work=target/aar
rm -rf "$work"; mkdir -p "$work/ext/META-INF/plexus" "$work/fetch"
# A. the extension, and where the local repository is
cat >"$work/ext/META-INF/plexus/components.xml" <<'EOF'
<component-set>
  <components>
    <component>
      <role>org.apache.maven.artifact.handler.ArtifactHandler</role>
      <role-hint>aar</role-hint>
      <implementation>org.apache.maven.artifact.handler.DefaultArtifactHandler</implementation>
      <configuration>
        <type>aar</type>
        <extension>jar</extension>
        <language>java</language>
        <addedToClasspath>true</addedToClasspath>
      </configuration>
    </component>
  </components>
</component-set>
EOF
(cd "$work/ext" && jar cf ../aar-handler.jar META-INF)
"${MVN[@]}" "$@" -DnoAarHandler \
  $INSTALL:install-file -Dfile="$work/aar-handler.jar" \
    -DgroupId=local.build -DartifactId=aar-handler -Dversion=1 -Dpackaging=jar \
  $HELP:evaluate -Dexpression=settings.localRepository -Doutput="$work/repo.txt"
repo=$(cat "$work/repo.txt")
# B. the graph the build will resolve (extension on: the same conflict resolution)
"${MVN[@]}" "$@" $DEP:collect -DoutputFile="$work/graph.txt"
# C. fetch the AARs that lack their class jar, write it
deps="" n=0 total=0
while IFS=: read -r g a t c v s; do
  [ -n "$s" ] || { s=$v; v=$c; c=; }                 # g:a:type:version:scope, no classifier
  dir=$repo/${g//.//}/$a/$v
  [ "$t" = aar ] || grep -qs '<packaging>aar</packaging>' "$dir/$a-$v.pom" || continue
  total=$((total+1))
  base=$dir/$a-$v${c:+-$c}
  [ -f "$base.jar" ] && [ -f "$base.aar" ] && [ "$base.jar" -nt "$base.aar" ] && continue
  deps+="<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version>"
  deps+="${c:+<classifier>$c</classifier>}<type>aar</type><exclusions><exclusion>"
  deps+="<groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  n=$((n+1))
done < <(grep -oE '^ +[^ :]+:[^ :]+:[^ ]+' "$work/graph.txt" | tr -d ' ')
if [ $n -gt 0 ]; then
  cat >"$work/fetch/pom.xml" <<EOF
<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>local.build</groupId><artifactId>aar-fetch</artifactId><version>1</version>
<packaging>pom</packaging><dependencies>$deps</dependencies></project>
EOF
  "${MVN[@]}" "$@" -f "$work/fetch/pom.xml" $DEP:list -DoutputAbsoluteArtifactFilename=true \
    -DoutputFile="$here/$work/fetched.txt"
  for aar in $(grep -oE '/[^ ]+\.aar' "$work/fetched.txt"); do
    jar=${aar%.aar}.jar tmp=$(mktemp -d)
    unzip -q -o "$aar" classes.jar 'libs/*.jar' -d "$tmp" 2>/dev/null || true
    if [ -d "$tmp/libs" ] || [ ! -f "$tmp/classes.jar" ]; then     # merge libs/*.jar in
      mkdir -p "$tmp/x"
      for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$tmp/x"; done
      rm -f "$tmp/x/META-INF/MANIFEST.MF"; (cd "$tmp/x" && jar cf "$tmp/classes.jar" .)
    fi
    mv "$tmp/classes.jar" "$jar.part" && touch "$jar.part" && mv "$jar.part" "$jar"
    rm -rf "$tmp"
  done
fi
echo "aar.sh: $total AARs in the dependency graph, $n class jars written, local repository $repo"
