#!/usr/bin/env bash
# Stand-in for a sound card: starts PulseAudio with a null sink unless one runs, points ALSA
# (and so Java Sound and JavaFX media) at it through stubs/asound.conf, then runs "$@".
here=$(cd "$(dirname "$0")" && pwd)
if ! pactl info >/dev/null 2>&1; then
  pulseaudio -D --exit-idle-time=-1 -n --load=module-null-sink \
    --load="module-native-protocol-unix" 2>/dev/null
  for i in $(seq 50); do pactl info >/dev/null 2>&1 && break; sleep 0.1; done
fi
export ALSA_CONFIG_PATH="$here/asound.conf"
exec "$@"
