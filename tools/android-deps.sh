#!/usr/bin/env bash
# Turns android-deps.lock + src/main/{res,assets,AndroidManifest.xml} into (under target/android/):
#   android-libs.jar  classes of every locked AAR (classes.jar, libs/*.jar) and JAR, merged
#   android-r.jar     R classes of the app and of every library package, ids from one aapt run
#   resources.ap_     resource apk (app + library resources + assets + manifest) for Robolectric's binary resource mode
# and copies src/main/java, less the files listed in excluded-sources.txt, to target/src/main/java (the compile set).
# The root pom.xml runs it (exec-maven-plugin, phase initialize); steps whose inputs did not change are skipped.
set -euo pipefail
cd "$(dirname "$0")/.."
OUT=target/android
M2=${M2_REPO:-$HOME/.m2/repository}
# aapt links against this platform's framework resources (resources.arsc of a Robolectric android-all jar):
# Debian's framework-res.apk is API 29 (no android:lStar, which androidx.core uses), and aapt v1 cannot read 15's.
PLATFORM=org.robolectric:android-all:14-robolectric-10818077:jar
mkdir -p "$OUT"
command -v aapt >/dev/null || { echo "android-deps.sh: needs Debian's aapt (apt-get install aapt)" >&2; exit 1; }
m2path() { IFS=: read -r g a v p <<<"$1"; echo "$M2/${g//.//}/$a/$v/$a-$v.$p"; }

# 0. the compile set: src/main/java less excluded-sources.txt ('#' starts a comment; EXCLUDED_SOURCES names another list)
rm -rf target/src/main/java && mkdir -p target/src/main/java
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./|src/main/java/|') | sort > "$OUT/all-sources.txt"
sed 's/#.*//; s/[[:space:]]*$//; /^$/d' "${EXCLUDED_SOURCES:-excluded-sources.txt}" 2>/dev/null | sort -u > "$OUT/excluded.txt" || true
comm -23 "$OUT/all-sources.txt" "$OUT/excluded.txt" | sed 's|^src/main/java/||' > "$OUT/compile-set.txt"
tar -C src/main/java -cf - -T "$OUT/compile-set.txt" | tar -C target/src/main/java -xf -

# 1. libraries: fetch (non-transitively, exact versions), unpack, merge. Keyed on the lock file's content.
lock_sum=$(sha1sum android-deps.lock tools/android-deps.sh | sha1sum | cut -c1-40)
if [ "$(cat "$OUT/libs.stamp" 2>/dev/null)" != "$lock_sum" ]; then
  rm -rf "$OUT/aar" "$OUT/classes" "$OUT/fetch" "$OUT/platform" "$OUT/android-libs.jar" "$OUT/libs.stamp"
  mkdir -p "$OUT/fetch" "$OUT/aar" "$OUT/classes"
  {
    echo '<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>android-deps-fetch</artifactId><version>1</version><packaging>pom</packaging><dependencies>'
    { grep -v '^\s*\(#\|$\)' android-deps.lock; echo "$PLATFORM"; } | while IFS=: read -r g a v p; do
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$p</type>"
      echo "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done
    echo '</dependencies></project>'
  } > "$OUT/fetch/pom.xml"
  mvn -q -B -Dmaven.repo.local="$M2" -f "$OUT/fetch/pom.xml" \
    org.apache.maven.plugins:maven-dependency-plugin:3.8.1:resolve
  mkdir -p "$OUT/platform"
  unzip -qq -o "$(m2path "$PLATFORM")" AndroidManifest.xml resources.arsc -d "$OUT/platform"
  (cd "$OUT/platform" && zip -qq -0 ../platform.apk AndroidManifest.xml resources.arsc) && rm -rf "$OUT/platform"
  merge() {  # merge a jar into $OUT/classes; META-INF/services files are concatenated, signatures dropped
    unzip -Z1 "$1" | grep '\.kotlin_module$' | while read -r e; do
      [ ! -e "$OUT/classes/$e" ] || echo "android-deps.sh: warning: $e of $1 replaces another library's" >&2
    done || true
    unzip -qq -o "$1" -x 'META-INF/services/*' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' \
      'META-INF/MANIFEST.MF' 'META-INF/versions/*' 'module-info.class' -d "$OUT/classes" 2>/dev/null || [ $? = 11 ]
    unzip -Z1 "$1" | grep '^META-INF/services/.' | while read -r e; do
      mkdir -p "$OUT/classes/META-INF/services"; unzip -p "$1" "$e" >> "$OUT/classes/$e"; echo >> "$OUT/classes/$e"
    done || true
  }
  grep -v '^\s*\(#\|$\)' android-deps.lock | while read -r coord; do
    f=$(m2path "$coord")
    case "$f" in
      *.aar) d="$OUT/aar/$(basename "$f" .aar)"
             unzip -qq -o "$f" 'classes.jar' 'libs/*.jar' 'R.txt' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || [ $? = 11 ]
             for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && merge "$j"; done
             ;;
      *.jar) merge "$f" ;;
    esac
  done
  # aapt v1 lacks what aapt2 accepts in library res/: forward "@id/" references in layouts, the <id name=".."/>
  # shorthand, <macro> (inlined here), a format="" on an android: attr inside a declare-styleable, <dimen>30%</dimen>
  find "$OUT"/aar/*/res -name '*.xml' > "$OUT/res-files.txt"
  xargs -a "$OUT/res-files.txt" perl -0777 -ne 'print "$1\t$2\n" while m{<macro name="([^"]+)">\s*(.*?)\s*</macro>}sg' > "$OUT/macros.tsv"
  { grep -v '/values[^/]*/' "$OUT/res-files.txt" | xargs -r grep -l '"@id/' || true; } | xargs -r sed -i 's|"@id/|"@+id/|g'
  { xargs -a "$OUT/res-files.txt" grep -lE '<id name=|<macro |@macro/|<attr [^>]*name="android:|%</dimen>' || true; } | MACROS="$OUT/macros.tsv" xargs -r perl -0777 -pi -e '
    BEGIN { local $/ = "\n"; open my $f, "<", $ENV{MACROS}; while (<$f>) { chomp; my ($k, $v) = split /\t/, $_, 2; $m{$k} = $v } }
    s{<id name=}{<item type="id" name=}g;
    s{\s*<macro name="[^"]+">.*?</macro>}{}sg;
    s{\@macro/([\w.]+)}{exists $m{$1} ? $m{$1} : die "undefined macro $1\n"}ge;
    s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)}{$1$2}g;
    s{(<attr\b[^>]*name="android:[^"]*")\s+format="[^"]*"}{$1}g;
    s{<dimen name="([^"]+)">\s*(-?[\d.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;'
  (cd "$OUT/classes" && jar --create --no-manifest --file ../android-libs.jar .)
  rm -rf "$OUT/classes"
  echo "$lock_sum" > "$OUT/libs.stamp"
fi

# 2. resources: one aapt run over the app's and the libraries' res/ -> the app's R.java, R.txt (all ids) and
#    resources.ap_; then each library package gets an R class with the symbols of its own R.txt and the ids of that run
res_sum=$( (cat "$OUT/libs.stamp"; find src/main/res src/main/AndroidManifest.xml $(ls -d src/main/assets 2>/dev/null) -type f -print0 | sort -z | xargs -0 sha1sum) | sha1sum | cut -c1-40)
if [ "$(cat "$OUT/res.stamp" 2>/dev/null)" != "$res_sum" ]; then
  rm -rf "$OUT/gen" "$OUT/r-classes" "$OUT/android-r.jar" "$OUT/resources.ap_" "$OUT/res.stamp"
  mkdir -p "$OUT/gen" "$OUT/r-classes"
  res_args=() && declare -A rtxt=()
  [ ! -d src/main/assets ] || res_args+=(-A src/main/assets)
  for d in "$OUT"/aar/*/; do
    [ -d "$d/res" ] && res_args+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -s "$d/R.txt" ] && rtxt[$pkg]+=" $d/R.txt"
  done
  aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -I "$OUT/platform.apk" \
    -J "$OUT/gen" -F "$OUT/resources.ap_" --output-text-symbols "$OUT"
  app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
  for pkg in "${!rtxt[@]}"; do
    [ "$pkg" != "$app_pkg" ] || continue
    mkdir -p "$OUT/gen/${pkg//.//}"
    awk -v pkg="$pkg" '
      FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); id[$2 " " $3] = v; next }
      !seen[$2 " " $3]++ {
        v = ($2 " " $3) in id ? id[$2 " " $3] : ($1 == "int[]" ? "{ }" : "0")
        body[$2] = body[$2] "    public static " $1 " " $3 " = " v ";\n" }
      END { printf "package %s;\n\npublic final class R {\n", pkg
            for (t in body) printf "  public static final class %s {\n%s  }\n", t, body[t]
            print "}" }' "$OUT/R.txt" ${rtxt[$pkg]} > "$OUT/gen/${pkg//.//}/R.java"
  done
  find "$OUT/gen" -name R.java > "$OUT/r-sources.txt"
  javac -nowarn -encoding UTF-8 --release 8 -d "$OUT/r-classes" @"$OUT/r-sources.txt"
  (cd "$OUT/r-classes" && jar --create --no-manifest --file ../android-r.jar .)
  rm -rf "$OUT/r-classes"
  echo "$res_sum" > "$OUT/res.stamp"
fi
