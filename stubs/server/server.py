# Stand-in for the app's backend, which cannot be had: HTTP/HTTPS entry point, routes by path (a handler may look at form['_host']).
import argparse, email.parser, json, os, ssl, sys, threading, traceback
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import app, accounts  # noqa: E402,F401
for mod in ('music', 'learning'):
    if os.path.exists(os.path.join(app.HERE, mod + '.py')):
        __import__(mod)


def parse_body(ctype, body):
    if ctype.startswith('multipart/'):
        msg = email.parser.BytesParser().parsebytes(b'Content-Type: ' + ctype.encode() + b'\r\n\r\n' + body)
        return {p.get_param('name', header='content-disposition'): p.get_payload(decode=True).decode('utf-8', 'replace')
                for p in msg.get_payload() if not isinstance(p.get_payload(), list)}
    return {k: v[0] for k, v in parse_qs(body.decode('utf-8', 'replace'), keep_blank_values=True).items()}


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def handle_any(self, body=b''):
        url = urlsplit(self.path)
        form = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        form.update(parse_body(self.headers.get('Content-Type', ''), body))
        segs = [s for s in url.path.split('/') if s]
        fn = app.ROUTES.get(segs[0] if segs else '')
        form['_segments'], form['_host'] = segs[1:], self.headers.get('Host', '').split(':')[0]
        code, out, ctype = 404, {'error': 'not found', 'path': url.path}, None
        if fn:
            try:
                with app.LOCK:
                    out = fn(form)
                code = 200
            except Exception:
                traceback.print_exc()
                code, out = 500, {'error': 'server error'}
        if isinstance(out, tuple):
            out, ctype = out
        else:
            out, ctype = json.dumps(out, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8'
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    def do_GET(self):
        self.handle_any()

    def do_POST(self):
        self.handle_any(self.rfile.read(int(self.headers.get('Content-Length') or 0)))

    def log_message(self, fmt, *args):
        sys.stderr.write('%s %s\n' % (self.command, fmt % args))


def main():
    ap = argparse.ArgumentParser(description='Stand-in VocaMusic backend')
    ap.add_argument('--http-port', type=int, default=80)
    ap.add_argument('--https-port', type=int, default=443)
    ap.add_argument('--cert')
    ap.add_argument('--key')
    ap.add_argument('--bind', default='127.0.0.1')
    a = ap.parse_args()
    servers = [ThreadingHTTPServer((a.bind, a.http_port), Handler)]
    if a.cert:
        s = ThreadingHTTPServer((a.bind, a.https_port), Handler)
        ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        ctx.load_cert_chain(a.cert, a.key)
        s.socket = ctx.wrap_socket(s.socket, server_side=True)
        servers.append(s)
    for s in servers[1:]:
        threading.Thread(target=s.serve_forever, daemon=True).start()
    print('serving http:%d%s' % (a.http_port, ' https:%d' % a.https_port if a.cert else ''), flush=True)
    servers[0].serve_forever()


if __name__ == '__main__':
    main()
