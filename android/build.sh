#!/usr/bin/env bash
# Android build step for plain Maven (called by exec-maven-plugin in generate-sources).
#   $1 = project basedir   $2 = project.build.directory   $3 = framework-res.apk for aapt -I
# Needs: aapt (Debian 'aapt'), the JDK 'jar' tool. Input: target/aar-files/*.aar (copied by maven-dependency-plugin).
set -euo pipefail
BASE=$1; TGT=$2; FW=$3
AAR=$TGT/aar; CLS=$TGT/classes; GEN=$TGT/generated-sources/r; WORK=$TGT/aapt-work
command -v aapt >/dev/null || { echo "ERROR: aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "ERROR: $FW missing: apt-get install -y android-framework-res" >&2; exit 1; }
mkdir -p "$CLS" "$GEN" "$WORK" "$AAR"

# 0. unpack each AAR (a zip) into target/aar/<file>/ (only new/changed ones)
for f in "$TGT"/aar-files/*.aar; do
  d=$AAR/$(basename "$f" .aar)
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f"); touch "$d"
  fi
done

# 1. AAR classes.jar (+ libs/*.jar) -> target/classes, once per change of the unpacked AARs
stamp=$WORK/classes.stamp
if [ ! -f "$stamp" ] || [ -n "$(find "$AAR" -mindepth 1 -maxdepth 1 -newer "$stamp" | head -1)" ]; then
  for j in "$AAR"/*/classes.jar "$AAR"/*/libs/*.jar; do
    [ -f "$j" ] && (cd "$CLS" && jar xf "$j")
  done
  rm -rf "$CLS/module-info.class" "$CLS/META-INF/versions" "$CLS"/META-INF/*.SF "$CLS"/META-INF/*.RSA "$CLS"/META-INF/*.DSA "$CLS/META-INF/MANIFEST.MF"
  touch "$stamp"
fi

# 2. AAR res/ -> work copies, fixed up for aapt1
rm -rf "$WORK/res" "$WORK/public"; mkdir -p "$WORK/res" "$WORK/public/values"
LIBPKGS=()
for d in "$AAR"/*/; do
  n=$(basename "$d")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f | head -1)" ]; then
    cp -r "$d/res" "$WORK/res/$n"
  fi
  # library R is needed where the AAR declares symbols (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then LIBPKGS+=("$pkg"); fi
done
# aapt2-only syntax that aapt1 rejects:
#  <id name="x"/>  -> <item type="id" name="x"/>
#  <attr format="dimension" name="android:foo"/> inside declare-styleable -> drop the format
find "$WORK/res" -path '*/values*/*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +

# 3. hand-written R.java files: their packages must not be generated; their 0x7f ids become public.xml
#    (ids also get <item type="id">: aapt1 checks public.xml before it sees @+id in layouts)
cat "$BASE"/src/main/res/values*/*.xml "$WORK"/res/*/values*/*.xml 2>/dev/null | grep -o '<style [^>]*name="[^"]*"' \
  | sed 's/.*name="\([^"]*\)"/\1/' | sort -u > "$WORK/style-names.txt"
HANDPKGS=$(grep -rl --include=R.java -E 'public (static )?(final )?class R\b' "$BASE/src/main/java" 2>/dev/null \
           | xargs -r sed -n 's/^package \([a-zA-Z0-9_.]*\);.*/\1/p' | sort -u)
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rl --include=R.java -E 'class R\b' "$BASE/src/main/java" 2>/dev/null | while read -r f; do
    awk '/class[ \t]+[a-z_]+/ { for (i=1;i<=NF;i++) if ($i=="class") { t=$(i+1); sub(/\{.*/,"",t) } }
         /int[ \t]+[A-Za-z0-9_]+[ \t]*=[ \t]*(0x7[fF][0-9a-fA-F]+|213[0-9][0-9][0-9][0-9][0-9][0-9][0-9])/ {
           match($0,/int[ \t]+[A-Za-z0-9_]+/); nm=substr($0,RSTART,RLENGTH); sub(/int[ \t]+/,"",nm)
           if (match($0,/0x7[fF][0-9a-fA-F]+/)) id=tolower(substr($0,RSTART,RLENGTH))
           else { match($0,/213[0-9][0-9][0-9][0-9][0-9][0-9][0-9]/); id=sprintf("0x%08x", substr($0,RSTART,RLENGTH)+0) }
           if (t=="id") printf "  <item type=\"id\" name=\"%s\"/>\n", nm
           if (t!="styleable") printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", t, nm, id }' "$f"
  done | sort -u | awk -v map="$WORK/style-names.txt" '
      # R field names of styles have "_" where the resource name has "."; map them back
      BEGIN { while ((getline l < map) > 0) { k=l; gsub(/\./,"_",k); real[k]=l } }
      /type="style"/ { match($0,/name="[^"]*"/); n=substr($0,RSTART+6,RLENGTH-7); if (n in real) sub("name=\"" n "\"", "name=\"" real[n] "\"") }
      { print }'
  echo '</resources>'
} > "$WORK/public/values/public.all.xml"
# aapt fails on a pinned name that no res folder holds: keep ids and the names the res defines
{ find "$BASE/src/main/res" "$WORK/res" -path '*/values*/*.xml' -exec grep -ohE '<(string|color|dimen|style|bool|integer|array|string-array|integer-array|attr|item type="[a-z]+")[^>]*name="[^"]*"' {} + \
    | sed -E 's/^<item type="([a-z]+)".*name="([^"]*)".*/\1 \2/; s/^<(string-array|integer-array)[^>]*name="([^"]*)".*/array \2/; s/^<([a-z]+)[^>]*name="([^"]*)".*/\1 \2/'
  find "$BASE/src/main/res" "$WORK/res" -type f ! -path '*/values*' | sed -E 's#.*/([a-z]+)(-[^/]*)?/([^/.]+)[^/]*$#\1 \3#'
} | sort -u > "$WORK/defined.txt"
awk -v def="$WORK/defined.txt" 'BEGIN { while ((getline l < def) > 0) d[l]=1 }
  /<public / { match($0,/type="[^"]*"/); t=substr($0,RSTART+6,RLENGTH-7); match($0,/name="[^"]*"/); n=substr($0,RSTART+6,RLENGTH-7)
               if (t!="id" && !((t " " n) in d)) next }
  { print }' "$WORK/public/values/public.all.xml" > "$WORK/public/values/public.xml"; rm "$WORK/public/values/public.all.xml"

# 4. R packages to generate: r-packages.txt (first = --custom-package) + every library package, minus hand-written ones
mapfile -t APPPKGS < <(grep -v '^\s*#' "$BASE/android/r-packages.txt" | sed '/^\s*$/d')
EXTRA=$( { printf '%s\n' "${APPPKGS[@]:1}"; printf '%s\n' "${LIBPKGS[@]}"; } | sort -u | grep -vxF -f <(echo "$HANDPKGS"; echo "${APPPKGS[0]}") | paste -sd: -)

SDIRS=(-S "$WORK/public")
for r in "$BASE"/src/main/res; do SDIRS+=(-S "$r"); done
for r in "$WORK"/res/*; do SDIRS+=(-S "$r"); done

# 5. framework attrs newer than API 29 (android:lStar in androidx.core >= 1.7, ...): a stub package "android" (id 0x01)
#    holding only those attrs at their real public ids; aapt1 merges it with framework-res.apk (-I twice).
#    List from android-all 35: android-stub/new-attrs.txt (name id), ids > 0x01010606 (the last API-29 attr).
STUB=$WORK/android-stub; rm -rf "$STUB"; mkdir -p "$STUB/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$STUB/AndroidManifest.xml"
{ echo '<resources>'; awk 'NF==2 {printf "  <attr name=\"%s\"/>\n  <public type=\"attr\" name=\"%s\" id=\"%s\"/>\n", $1, $1, $2}' "$BASE/android/new-attrs.txt"; echo '</resources>'; } > "$STUB/res/values/attrs.xml"
aapt package -f -x -M "$STUB/AndroidManifest.xml" -S "$STUB/res" -F "$STUB/stub.apk"

rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" -I "$STUB/stub.apk" "${SDIRS[@]}" \
  -J "$GEN" --custom-package "${APPPKGS[0]}" --extra-packages "$EXTRA" \
  -F "$TGT/resources.apk" 2> >(grep -v -e 'entry count inconsistent' -e 'is beyond type entryCount' >&2)
echo "aapt: resources.apk + R for ${APPPKGS[0]}:$EXTRA (hand-written R kept: $(echo $HANDPKGS))"
