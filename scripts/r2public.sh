#!/usr/bin/env bash
# Writes src/main/res/values/public.xml from the checked-in R.java, so that aapt gives each
# resource the project ships exactly its R.java id. R.java entries with no resource are left out;
# every R.id entry is pinned (aapt1 wants each public id defined in values/, hence the <item>).
# usage: scripts/r2public.sh [--check]   (--check: fail if public.xml is out of date)
set -euo pipefail
B=$(cd "$(dirname "$0")/.." && pwd)
RES=$B/src/main/res
R=$B/src/main/java/com/melnevik/www/R.java
out=$RES/values/public.xml
values=$(find "$RES" -path '*/values*' -name '*.xml' ! -name public.xml -print0 | xargs -0 cat 2>/dev/null || true)
styles=$(grep -o '<style name="[^"]*"' <<<"$values" | sed 's/<style name="//; s/"$//' || true)

shipped() { # type name -> real resource name, or nothing
  local t=$1 n=$2
  case $t in
    id) echo "$n" ;;
    anim|drawable|layout|mipmap|navigation|xml)
      compgen -G "$RES/$t*/$n.*" >/dev/null && echo "$n" ;;
    style) grep -x -m1 "$(sed 's/_/[._]/g' <<<"$n")" <<<"$styles" || true ;;
    attr) grep -q "<attr name=\"$n\"" <<<"$values" && echo "$n" ;;
    *) grep -Eq "<($t|item type=\"$t\")( [^>]*)? name=\"$n\"" <<<"$values" && echo "$n" ;;
  esac
  return 0
}

gen() {
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<!-- generated from R.java by scripts/r2public.sh; do not edit -->'
  echo '<resources>'
  local type='' line name id real
  while IFS= read -r line; do
    if [[ $line =~ static\ final\ class\ ([a-z]+) ]]; then type=${BASH_REMATCH[1]}; continue; fi
    [[ $type != styleable && $line =~ public\ static\ int\ ([A-Za-z0-9_]+)\ =\ (0x7f[0-9a-fA-F]+) ]] || continue
    name=${BASH_REMATCH[1]}; id=${BASH_REMATCH[2]}
    real=$(shipped "$type" "$name")
    [ -n "$real" ] || continue
    [ "$type" = id ] && echo "    <item type=\"id\" name=\"$name\" />"
    echo "    <public type=\"$type\" name=\"$real\" id=\"$id\" />"
  done <"$R"
  echo '</resources>'
}

if [ "${1:-}" = --check ]; then
  gen | cmp -s - "$out" || { echo "$out is out of date: run scripts/r2public.sh" >&2; exit 1; }
else
  mkdir -p "$RES/values"; gen >"$out"
fi
