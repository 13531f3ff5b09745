#!/usr/bin/env python3
"""Stand-in for the app's synchro server (backend/APIManager.java), which cannot be had here.

Serves the three GET endpoints under /SynchroServer/v2_KInst/ from the sample catalogue in stubs/catalogue.sql
and the files in stubs/content/:
  GetUpdate.ashx?Culture=&LastUpdate=   the catalogue as a SQLite file; with LastUpdate (dd-MM-yyyy HH:mm:ss)
                                        a delta file whose table synchro_actions(sqlcmd) holds one row per
                                        statement dated at or after LastUpdate, as "CREATE TABLE IF NOT EXISTS
                                        ...;INSERT OR REPLACE ..."; other kinds of statement (such as
                                        DROP TABLE) go into deltas as they are and stay out of a whole one
  CheckForUpdates.ashx?Culture=&LastUpdate=   YES when a statement is dated at or after LastUpdate, else NO
  GetContent.ashx?FileName=&SendBinary=       YES: the file's bytes; NO: its link (content/links.json names the
                                              external ones, such as videos; other files link back to YES)
A culture with no row in the catalogue's languages table, a bad LastUpdate or an unknown file get an error
status with the reason as text.

Usage: python3 stubs/synchro_server.py --port 8617 [--data FILE]   (or the environment variable SYNCHRO_DATA)
"""
import argparse
import json
import mimetypes
import os
import re
import sqlite3
import tempfile
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
CONTENT = os.path.join(HERE, "content")
PREFIX = "/SynchroServer/v2_KInst/"
DATE_FORMAT = "%d-%m-%Y %H:%M:%S"
WRITE = re.compile(r"^\s*(?:INSERT(?:\s+OR\s+\w+)?\s+INTO|REPLACE\s+INTO|UPDATE|DELETE\s+FROM)\s+(\w+)", re.I)
CREATE = re.compile(r"^\s*CREATE\s+TABLE\s+IF\s+NOT\s+EXISTS\s+(\w+)", re.I)


def read_catalogue(path):
    """Returns (schema, statements): schema maps a table to its CREATE statement, statements are
    (changed datetime, sql) in file order."""
    schema, statements, changed, buf = {}, [], None, ""
    with open(path, encoding="utf-8") as f:
        for line in f:
            if line.startswith("-- changed "):
                changed = datetime.strptime(line[len("-- changed "):].strip(), DATE_FORMAT)
                continue
            if line.startswith("--") or (not buf and not line.strip()):
                continue
            buf += line
            if sqlite3.complete_statement(buf):
                sql = buf.strip().rstrip(";").strip()
                buf = ""
                create = CREATE.match(sql)
                if create and changed is None:
                    schema[create.group(1)] = sql
                else:
                    statements.append((changed, sql))
    return schema, statements


def whole(schema, statements):
    """The statements that make the whole catalogue: the tables and what is written to them."""
    return list(schema.values()) + [sql for _, sql in statements if WRITE.match(sql) or CREATE.match(sql)]


def build(path, sqls):
    db = sqlite3.connect(path)
    for sql in sqls:
        db.execute(sql)
    db.commit()
    db.close()


def database_bytes(schema, statements, since):
    fd, path = tempfile.mkstemp(suffix=".db")
    os.close(fd)
    os.remove(path)
    try:
        if since is None:
            build(path, whole(schema, statements))
        else:
            rows = []
            for changed, sql in statements:
                if changed is None or changed < since:
                    continue
                write = WRITE.match(sql)
                if write and write.group(1) in schema:
                    sql = schema[write.group(1)] + ";" + re.sub(r"^\s*INSERT\s+INTO", "INSERT OR REPLACE INTO", sql, flags=re.I) + ";"
                rows.append(sql)
            db = sqlite3.connect(path)
            db.execute("CREATE TABLE synchro_actions (id INTEGER PRIMARY KEY, sqlcmd TEXT)")
            db.executemany("INSERT INTO synchro_actions (sqlcmd) VALUES (?)", [(r,) for r in rows])
            db.commit()
            db.close()
        with open(path, "rb") as f:
            return f.read()
    finally:
        if os.path.exists(path):
            os.remove(path)


def cultures(schema, statements):
    db = sqlite3.connect(":memory:")
    for sql in whole(schema, statements):
        db.execute(sql)
    codes = {row[0] for row in db.execute("SELECT code FROM languages")}
    db.close()
    return codes


class Handler(BaseHTTPRequestHandler):
    data_file = None

    def do_GET(self):
        url = urlparse(self.path)
        args = {k: v[0] for k, v in parse_qs(url.query).items()}
        name = url.path[len(PREFIX):] if url.path.startswith(PREFIX) else None
        try:
            if name == "GetUpdate.ashx" or name == "CheckForUpdates.ashx":
                self.catalogue(name, args)
            elif name == "GetContent.ashx":
                self.content(args)
            else:
                self.reply(404, "No such endpoint: " + url.path)
        except ValueError as e:
            self.reply(400, str(e))

    def catalogue(self, name, args):
        schema, statements = read_catalogue(self.data_file)
        culture = args.get("Culture")
        if not culture:
            raise ValueError("Culture is required")
        if culture not in cultures(schema, statements):
            return self.reply(404, "Unknown culture: " + culture)
        since = None
        if "LastUpdate" in args:
            try:
                since = datetime.strptime(args["LastUpdate"], DATE_FORMAT)
            except ValueError:
                raise ValueError("LastUpdate must be dd-MM-yyyy HH:mm:ss")
        if name == "GetUpdate.ashx":
            return self.reply(200, database_bytes(schema, statements, since), "application/octet-stream")
        if since is None:
            raise ValueError("LastUpdate is required")
        changed = any(c is not None and c >= since for c, _ in statements)
        self.reply(200, "YES" if changed else "NO")

    def content(self, args):
        file_name = args.get("FileName", "")
        path = os.path.join(CONTENT, os.path.basename(file_name))
        with open(os.path.join(CONTENT, "links.json"), encoding="utf-8") as f:
            links = json.load(f)
        if args.get("SendBinary") == "NO":
            if file_name in links:
                return self.reply(200, links[file_name])
            if os.path.isfile(path):
                host = self.headers.get("Host")
                return self.reply(200, "http://%s%sGetContent.ashx?FileName=%s&SendBinary=YES" % (host, PREFIX, quote(file_name)))
        elif os.path.isfile(path):
            with open(path, "rb") as f:
                return self.reply(200, f.read(), mimetypes.guess_type(path)[0] or "application/octet-stream")
        self.reply(404, "No content named " + file_name)

    def reply(self, status, body, content_type="text/plain; charset=utf-8"):
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description="Stand-in synchro server")
    parser.add_argument("--port", type=int, default=8617)
    parser.add_argument("--data", default=os.environ.get("SYNCHRO_DATA", os.path.join(HERE, "catalogue.sql")))
    options = parser.parse_args()
    Handler.data_file = options.data
    server = ThreadingHTTPServer(("127.0.0.1", options.port), Handler)
    print("synchro stand-in on port %d, data %s" % (options.port, options.data), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
