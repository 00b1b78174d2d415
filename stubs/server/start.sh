#!/bin/sh
# Stand-in for the app's backend, which cannot be had: starts stubs/server/server.py in the background.
# Makes once, under target/server/: cert.pem/key.pem (self-signed, SANs = every placeholder host,
# localhost, 127.0.0.1), truststore.p12 (PKCS12, password changeit) and hosts (for -Djdk.net.hosts.file).
# Ports: HTTP_PORT (default 80), HTTPS_PORT (default 443), on BIND_IP (default 127.0.0.1); SERVER_DIR (default
# target/server) holds these files and server.pid, server.log. Another BIND_IP/SERVER_DIR runs a second server beside it.
# TEST-ONLY: POST /test/grant-card (user_id, days, wait) is the only way to give a user a premium card.
# TEST-ONLY: POST /test/flag-robot (user_id) makes the learning replies ask that user for the captcha.
set -e
cd "$(dirname "$0")/../.."
D=${SERVER_DIR:-target/server}
IP=${BIND_IP:-127.0.0.1}
P=${HTTP_PORT:-80}
HOSTS="api.example api.learning-service.example app-service.example app.example learnserver.example
lessons.example listening-quiz.example music-service.example musicapp.example musicservice.example
quiz-api.example service.example shop-api.example localhost"
mkdir -p $D
if [ ! -f $D/cert.pem ]; then
  SAN=$(for h in $HOSTS; do printf 'DNS:%s,' $h; done)IP:127.0.0.1
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=vocamusic-stand-in \
    -addext "subjectAltName=$SAN" -keyout $D/key.pem -out $D/cert.pem 2>/dev/null
  rm -f $D/truststore.p12
fi
[ -f $D/truststore.p12 ] || ${JAVA_HOME:+$JAVA_HOME/bin/}keytool -importcert -noprompt -alias vocamusic-stand-in \
  -file $D/cert.pem -keystore $D/truststore.p12 -storetype PKCS12 -storepass changeit >/dev/null 2>&1
[ -f $D/hosts ] || for h in $HOSTS; do echo "$IP $h"; done > $D/hosts
if [ -f $D/server.pid ] && kill -0 "$(cat $D/server.pid)" 2>/dev/null; then exit 0; fi
nohup python3 stubs/server/server.py --http-port $P --https-port ${HTTPS_PORT:-443} --bind $IP \
  --cert $D/cert.pem --key $D/key.pem > $D/server.log 2>&1 &
echo $! > $D/server.pid
for i in $(seq 50); do
  python3 -c "import socket; socket.create_connection(('$IP', $P), 1)" 2>/dev/null && exit 0
  sleep 0.2
done
echo "stand-in server did not start, see $D/server.log" >&2
exit 1
