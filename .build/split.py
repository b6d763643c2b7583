#!/usr/bin/env python3
"""Developer tool: moves files between src/main/java and src/pending/java. Run from the checkout's root.
  split.py restore   - move every file under src/pending/java back to src/main/java
  split.py iterate   - compile from scratch; move files with compile errors to src/pending/java; repeat until the
                       build compiles. Prints the rounds; logs in target/split-roundN.log
  split.py iterate-tests - the same for test files (src/test/java -> src/pending/test/java), after `iterate`
"""
import os, re, shutil, subprocess, sys
root = os.getcwd()
MAIN, PEND = os.path.join(root, 'src/main/java'), os.path.join(root, 'src/pending/java')

def move(src_root, dst_root, rel):
    s, d = os.path.join(src_root, rel), os.path.join(dst_root, rel)
    os.makedirs(os.path.dirname(d), exist_ok=True)
    shutil.move(s, d)
    # drop empty dirs
    p = os.path.dirname(s)
    while p != src_root and os.path.isdir(p) and not os.listdir(p):
        os.rmdir(p); p = os.path.dirname(p)

def restore():
    n = 0
    for dp, dn, fn in os.walk(PEND):
        for f in fn:
            rel = os.path.relpath(os.path.join(dp, f), PEND)
            if os.path.exists(os.path.join(MAIN, rel)):
                print('CONFLICT, both exist:', rel); continue
            move(PEND, MAIN, rel); n += 1
    print('restored', n)

def iterate():
    env = dict(os.environ, MAVEN_OPTS='-Xmx4g -Xss8m')
    for rnd in range(60):
        shutil.rmtree(os.path.join(root, 'target/classes'), ignore_errors=True)
        try: os.remove(os.path.join(root, 'target/prep/classes.stamp'))
        except FileNotFoundError: pass
        r = subprocess.run(['mvn', '-B', '-o', 'compile'], capture_output=True, text=True, env=env)
        out = r.stdout + r.stderr
        os.makedirs(os.path.join(root, 'target'), exist_ok=True)
        open(os.path.join(root, f'target/split-round{rnd}.log'), 'w').write(out)
        if r.returncode == 0:
            print('round', rnd, 'compiles'); return 0
        files = set(m.group(1) for m in re.finditer(r'\[ERROR\] (?:file://)?(' + re.escape(MAIN) + r'/[^\s:\[]+\.(?:kt|java))', out))
        print('round', rnd, 'files with errors:', len(files), flush=True)
        if not files:
            print(out[-4000:]); return 1
        for f in sorted(files):
            move(MAIN, PEND, os.path.relpath(f, MAIN))
    return 1

TMAIN, TPEND = os.path.join(root, 'src/test/java'), os.path.join(root, 'src/pending/test/java')

def iterate_tests():
    env = dict(os.environ, MAVEN_OPTS='-Xmx4g -Xss8m')
    for rnd in range(20):
        r = subprocess.run(['mvn', '-B', '-o', 'test-compile'], capture_output=True, text=True, env=env)
        out = r.stdout + r.stderr
        open(os.path.join(root, f'target/split-test-round{rnd}.log'), 'w').write(out)
        if r.returncode == 0:
            print('test round', rnd, 'compiles'); return 0
        files = set(m.group(1) for m in re.finditer(r'\[ERROR\] (?:file://)?(' + re.escape(TMAIN) + r'/[^\s:\[]+\.(?:kt|java))', out))
        print('test round', rnd, 'files with errors:', len(files), flush=True)
        if not files:
            print(out[-4000:]); return 1
        for f in sorted(files):
            move(TMAIN, TPEND, os.path.relpath(f, TMAIN))
    return 1

if __name__ == '__main__':
    sys.exit({'restore': restore, 'iterate': iterate, 'iterate-tests': iterate_tests}[sys.argv[1]]() or 0)
