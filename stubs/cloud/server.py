#!/usr/bin/env python3
"""Stand-in for the cloud server that the picker gets its songs and fonts from.

The real server can't be had here. This one serves, on loopback, what the app asks of it:
  POST /device/v1/token                   a device token and its lifetime in ms, for a request that
                                          carries x-sc-cdid
  GET  /resource/v2/list?categories=NAME  the catalogue's resources of that category, for a live
                                          "Authorization: Bearer <token>"
  GET  /resource/v2/download/ID           that resource's files as a zip
A refused request gets an error status and the body {"rcode": "...", "rmsg": "..."}:
131400 bad request, 131401 no live token, 131404 unknown resource, 131429 the device's daily
list limit is reached, 131500 the server's data can't be read.

Its data is a folder (--data, default: the folder of this file) holding catalogue.json, which maps
each category to its resources, and media/<media>/, the files of each resource. The catalogue is
read again for every request.

    python3 stubs/cloud/server.py [--port 18080] [--data DIR] [--daily-limit N] [--token-lifetime-ms MS]

It prints "listening on http://127.0.0.1:PORT" once it listens (--port 0 takes a free port).
"""
import argparse
import datetime
import io
import json
import os
import secrets
import sys
import threading
import time
import urllib.parse
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer


class Refusal(Exception):
    def __init__(self, status, rcode, rmsg):
        super().__init__(rmsg)
        self.status, self.rcode, self.rmsg = status, rcode, rmsg


class Cloud:
    def __init__(self, data, daily_limit, token_lifetime_ms):
        self.data = data
        self.daily_limit = daily_limit
        self.token_lifetime_ms = token_lifetime_ms
        self.tokens = {}  # token -> (device id, expiry in s)
        self.lists = {}  # (device id, day) -> list requests served
        self.lock = threading.Lock()

    def catalogue(self):
        try:
            with open(os.path.join(self.data, "catalogue.json"), encoding="utf-8") as f:
                catalogue = json.load(f)
            if not isinstance(catalogue, dict):
                raise ValueError("catalogue.json is not an object")
            return catalogue
        except (OSError, ValueError) as e:
            raise Refusal(500, "131500", "catalogue unavailable: %s" % e)

    def issue_token(self, device_id):
        if not device_id:
            raise Refusal(400, "131400", "x-sc-cdid is missing")
        token = secrets.token_hex(16)
        with self.lock:
            self.tokens[token] = (device_id, time.time() + self.token_lifetime_ms / 1000.0)
        return {"deviceToken": token, "expires": self.token_lifetime_ms}

    def device_of(self, authorization):
        token = (authorization or "").removeprefix("Bearer ").strip()
        with self.lock:
            device_id, expiry = self.tokens.get(token, (None, 0))
        if device_id is None or expiry < time.time():
            raise Refusal(401, "131401", "no live token")
        return device_id

    def list(self, authorization, category, base_url):
        device_id = self.device_of(authorization)
        key = (device_id, datetime.date.today())
        with self.lock:
            if self.lists.get(key, 0) >= self.daily_limit:
                raise Refusal(429, "131429", "daily limit of %d lists reached" % self.daily_limit)
            self.lists[key] = self.lists.get(key, 0) + 1
        resources = [{"resourceId": item["resourceId"], "resourceName": item["resourceName"],
                      "downloadUrl": "%s/resource/v2/download/%s" % (base_url, urllib.parse.quote(item["resourceId"])),
                      "revision": item.get("revision", 1)}
                     for item in self.catalogue().get(category, [])]
        return {"categories": [{"resources": resources}]}

    def zip_of(self, resource_id):
        for items in self.catalogue().values():
            for item in items:
                if item["resourceId"] == resource_id:
                    folder = os.path.join(self.data, "media", item["media"])
                    if not os.path.isdir(folder):
                        raise Refusal(500, "131500", "files of %s are missing" % resource_id)
                    buffer = io.BytesIO()
                    with zipfile.ZipFile(buffer, "w") as archive:
                        for name in sorted(os.listdir(folder)):
                            archive.write(os.path.join(folder, name), name)
                    return buffer.getvalue()
        raise Refusal(404, "131404", "no resource %s" % resource_id)


class Handler(BaseHTTPRequestHandler):
    cloud = None

    def reply(self, status, body, content_type="application/json"):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def answer(self, work):
        try:
            self.reply(200, *work())
        except Refusal as refusal:
            self.reply(refusal.status, {"rcode": refusal.rcode, "rmsg": refusal.rmsg})

    def do_POST(self):
        self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if self.path == "/device/v1/token":
            self.answer(lambda: (self.cloud.issue_token(self.headers.get("x-sc-cdid")),))
        else:
            self.reply(404, {"rcode": "131404", "rmsg": "no such path"})

    def do_GET(self):
        url = urllib.parse.urlsplit(self.path)
        base_url = "http://" + (self.headers.get("Host") or "%s:%d" % self.server.server_address)
        if url.path == "/resource/v2/list":
            category = urllib.parse.parse_qs(url.query).get("categories", [""])[0]
            self.answer(lambda: (self.cloud.list(self.headers.get("Authorization"), category, base_url),))
        elif url.path.startswith("/resource/v2/download/"):
            resource_id = urllib.parse.unquote(url.path.rsplit("/", 1)[1])
            self.answer(lambda: (self.cloud.zip_of(resource_id), "application/zip"))
        else:
            self.reply(404, {"rcode": "131404", "rmsg": "no such path"})

    def log_message(self, format, *args):
        sys.stderr.write("cloud stand-in: %s\n" % (format % args))


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the picker's cloud server, on loopback.")
    parser.add_argument("--port", type=int, default=18080)
    parser.add_argument("--data", default=os.path.dirname(os.path.abspath(__file__)))
    parser.add_argument("--daily-limit", type=int, default=10000, help="list requests a device may make a day")
    parser.add_argument("--token-lifetime-ms", type=int, default=3600000)
    args = parser.parse_args()
    Handler.cloud = Cloud(args.data, args.daily_limit, args.token_lifetime_ms)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("listening on http://127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
