/*
 * Stand-in for libSynFileEngineJNI, the SYN paper engine behind
 * solnovik.engine.syndecode.SynDecodeFile (outside code that can't be had here).
 * It implements only the native methods the app calls, and reads its own plain
 * paper format: a UTF-8 text file that a person can write by hand.
 *
 * Paper format: one item a line, "KEY value"; a line starting with '#' is a
 * comment. In a text, "\n" is a line break. Texts are handed to callers as GBK.
 *
 *   IMAGE <index> <file>         image index data: the bytes of <file>, beside the paper
 *   AUDIO <index> <file>         audio index data
 *   NODE <addr> <parent>         starts a node; the first node is the root (address -1).
 *                                A node whose parent is 40 is a section of the paper.
 *   TITLE <text>                 the node's menu title
 *   CHILD <type> <addr>          a child in the node's menu: type 1 a menu, 6 choice,
 *                                7 fill-in, 17 matching, 18 subjective, 19 true/false
 * Fields of a question node:
 *   TEXT <text>                  the stem
 *   STATE <hex> ...              attribute bytes of the stem; without it each character
 *                                gets 01 (one-byte) or 02 (two-byte)
 *   SCORE <n>                    full marks (choice, subjective, true/false)
 *   IMAGES <index> ...           stem images
 *   VOICE <index>                audio; without it -1, none
 *   OPTIONTYPE <0|1>             choice options or matching pairs: 0 text, 1 images
 *   OPTION <text|file>           a choice option (an image file when OPTIONTYPE 1), or
 *                                a true/false option
 *   RESULT <n> ...               the right options, 1-based (true/false: one)
 *   RESULTTYPE <n>               fill-in: 0 blanks in order, 65536 any order in a group
 *   BLANK <score> <group> <text> a fill-in blank: its score, match group, right answer
 *   PAIR <score> <left> | <right> a matching pair (image indexes when OPTIONTYPE 1)
 *   ANSWER <text>                subjective model answer; ANSWERSTATE <hex>, ANSWERIMAGES
 *   ANALYSIS <text>              analysis; ANALYSISSTATE <hex>, ANALYSISIMAGES <index> ...
 * Scores are handed back in bits 8-15, where the callers read them.
 *
 * Handles (file, node, menu or question, index data) are independent: each call
 * that gives one makes a new one. Releasing a node releases the menu and question
 * handles taken from it; closing a file releases all of its handles.
 */
#include <jni.h>
#include <iconv.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { char *key; char *val; } line_t;
typedef struct { int addr, parent, first, count; } node_t;   /* lines [first, first+count) */
typedef struct { int kind, index; char *file; } index_t;
typedef struct {
	char *dir;
	line_t *lines; int nlines;
	node_t *nodes; int nnodes;
	index_t *idx; int nidx;
} paper_t;

enum { H_FREE, H_FILE, H_NODE, H_SUB, H_DATA };
typedef struct {
	int kind;
	int file;               /* file handle it belongs to */
	int owner;              /* H_SUB: its node handle */
	paper_t *paper;         /* H_FILE */
	node_t *node;           /* H_NODE, H_SUB */
	unsigned char *data; int len, type;   /* H_DATA */
} handle_t;

static handle_t *handles; static int nhandles;

static int new_handle(int kind, int file) {
	int i;
	for (i = 0; i < nhandles; i++) if (handles[i].kind == H_FREE) break;
	if (i == nhandles) {
		handles = realloc(handles, sizeof(handle_t) * (nhandles + 64));
		memset(handles + nhandles, 0, sizeof(handle_t) * 64);
		nhandles += 64;
	}
	memset(&handles[i], 0, sizeof(handle_t));
	handles[i].kind = kind; handles[i].file = file;
	return i + 1;
}

static handle_t *get(int h, int kind) {
	if (h <= 0 || h > nhandles || handles[h - 1].kind != kind) return NULL;
	return &handles[h - 1];
}

static void free_handle(int h) {
	handle_t *p = &handles[h - 1];
	free(p->data);
	memset(p, 0, sizeof(handle_t));
}

/* The node behind a node, menu or question handle. */
static node_t *node_of(int h) {
	handle_t *p = get(h, H_NODE);
	if (!p) p = get(h, H_SUB);
	return p ? p->node : NULL;
}

static paper_t *paper_of_node(int h) {
	handle_t *p = get(h, H_NODE);
	if (!p) p = get(h, H_SUB);
	handle_t *f = p ? get(p->file, H_FILE) : NULL;
	return f ? f->paper : NULL;
}

/* ---- reading a paper ---- */

static char *trim(char *s) {
	while (*s == ' ' || *s == '\t') s++;
	char *e = s + strlen(s);
	while (e > s && (e[-1] == '\n' || e[-1] == '\r' || e[-1] == ' ' || e[-1] == '\t')) *--e = 0;
	return s;
}

static paper_t *read_paper(const char *path) {
	FILE *f = fopen(path, "rb");
	if (!f) return NULL;
	paper_t *p = calloc(1, sizeof(paper_t));
	const char *slash = strrchr(path, '/');
	p->dir = strndup(path, slash ? (size_t)(slash - path) : 0);
	char buf[8192];
	while (fgets(buf, sizeof buf, f)) {
		char *s = trim(buf);
		if (!*s || *s == '#') continue;
		char *sp = s + strcspn(s, " \t");
		char *val = *sp ? trim(sp + 1) : sp;
		*sp = 0;
		if (!strcmp(s, "NODE")) {
			p->nodes = realloc(p->nodes, sizeof(node_t) * (p->nnodes + 1));
			node_t *n = &p->nodes[p->nnodes++];
			n->addr = n->parent = 0;
			sscanf(val, "%d %d", &n->addr, &n->parent);
			n->first = p->nlines; n->count = 0;
		} else if (!strcmp(s, "IMAGE") || !strcmp(s, "AUDIO")) {
			p->idx = realloc(p->idx, sizeof(index_t) * (p->nidx + 1));
			index_t *x = &p->idx[p->nidx++];
			int used = 0;
			x->kind = s[0] == 'I' ? 1 : 2;
			x->index = 0;
			sscanf(val, "%d %n", &x->index, &used);
			x->file = strdup(val + used);
		} else if (p->nnodes > 0) {
			p->lines = realloc(p->lines, sizeof(line_t) * (p->nlines + 1));
			p->lines[p->nlines].key = strdup(s);
			p->lines[p->nlines].val = strdup(val);
			p->nlines++;
			p->nodes[p->nnodes - 1].count++;
		}
	}
	fclose(f);
	return p;
}

static void free_paper(paper_t *p) {
	int i;
	for (i = 0; i < p->nlines; i++) { free(p->lines[i].key); free(p->lines[i].val); }
	for (i = 0; i < p->nidx; i++) free(p->idx[i].file);
	free(p->lines); free(p->nodes); free(p->idx); free(p->dir); free(p);
}

static unsigned char *read_file(const char *path, int *len) {
	FILE *f = fopen(path, "rb");
	*len = 0;
	if (!f) return NULL;
	fseek(f, 0, SEEK_END);
	long n = ftell(f);
	fseek(f, 0, SEEK_SET);
	unsigned char *b = malloc(n > 0 ? n : 1);
	*len = (int)fread(b, 1, n, f);
	fclose(f);
	return b;
}

static unsigned char *read_beside(paper_t *p, const char *name, int *len) {
	char path[4096];
	snprintf(path, sizeof path, "%s/%s", p->dir, name);
	return read_file(path, len);
}

/* ---- fields of a node ---- */

/* The value of the nth line with this key, or NULL. */
static const char *field(node_t *n, paper_t *p, const char *key, int nth) {
	int i;
	if (!n || !p) return NULL;
	for (i = n->first; i < n->first + n->count; i++)
		if (!strcmp(p->lines[i].key, key) && nth-- == 0) return p->lines[i].val;
	return NULL;
}

static int count(int h, const char *key) {
	int c = 0;
	while (field(node_of(h), paper_of_node(h), key, c)) c++;
	return c;
}

/* The numbers of a "KEY n n n" line; returns how many. */
static int numbers(int h, const char *key, int *out, int max) {
	const char *v = field(node_of(h), paper_of_node(h), key, 0);
	int c = 0, used;
	if (!v) return 0;
	while (c < max || !out) {
		int x;
		if (sscanf(v, "%d%n", &x, &used) != 1) break;
		if (out) out[c] = x;
		c++; v += used;
	}
	return c;
}

static int number(int h, const char *key, int dflt) {
	int x;
	return numbers(h, key, &x, 1) ? x : dflt;
}

/* UTF-8 text with "\n" escapes to GBK; *len gets the byte count. */
static unsigned char *gbk(const char *text, int *len) {
	size_t n = strlen(text), i, j = 0;
	char *plain = malloc(n + 1);
	for (i = 0; i < n; i++) {
		if (text[i] == '\\' && text[i + 1] == 'n') { plain[j++] = '\n'; i++; }
		else plain[j++] = text[i];
	}
	unsigned char *out = malloc(j * 2 + 1);
	char *in = plain, *o = (char *)out;
	size_t inleft = j, outleft = j * 2 + 1;
	iconv_t cd = iconv_open("GBK", "UTF-8");
	iconv(cd, &in, &inleft, &o, &outleft);
	iconv_close(cd);
	*len = (int)(o - (char *)out);
	free(plain);
	return out;
}

/* Attribute bytes: the hex of stateKey, else 01/02 a character of the text. */
static unsigned char *state(const char *hex, const unsigned char *text, int tlen, int *len) {
	unsigned char *out = malloc(tlen + (hex ? strlen(hex) : 0) + 1);
	int c = 0, i, used;
	unsigned x;
	if (hex) {
		while (sscanf(hex, "%x%n", &x, &used) == 1) { out[c++] = (unsigned char)x; hex += used; }
	} else {
		for (i = 0; i < tlen; i++) {
			if (text[i] < 0x80) out[c++] = 0x01;
			else { out[c++] = 0x02; i++; }
		}
	}
	*len = c;
	return out;
}

/* Parts of compound lines: BLANK <score> <group> <text>, PAIR <score> <left> | <right>. */
static const char *part(const char *v, int which, char *out, size_t size) {
	int score = 0, group = 0, used = 0;
	if (!v) return NULL;
	if (which < 2) {
		sscanf(v, "%d %d", &score, &group);
		snprintf(out, size, "%d", which == 0 ? score : group);
		return out;
	}
	if (which == 2) {            /* the text after the blank's score and group */
		sscanf(v, "%d %d %n", &score, &group, &used);
		snprintf(out, size, "%s", v + used);
		return out;
	}
	sscanf(v, "%d %n", &score, &used);      /* 3: pair's left, 4: pair's right */
	v += used;
	const char *bar = strstr(v, " | ");
	if (!bar) { snprintf(out, size, "%s", which == 3 ? v : ""); return out; }
	if (which == 3) snprintf(out, size, "%.*s", (int)(bar - v), v);
	else snprintf(out, size, "%s", bar + 3);
	return out;
}

/* Bytes of a text field: kind 0 GBK text, 1 its attributes (stateKey), 2 a file's bytes,
 * 3 the GBK text with a terminator (menu titles). which >= 0 picks a part of the line. */
typedef struct { const char *key; int nth; int which; int kind; const char *stateKey; } ask_t;

static unsigned char *bytes(int h, ask_t a, int *len) {
	node_t *n = node_of(h);
	paper_t *p = paper_of_node(h);
	char buf[8192];
	const char *v = field(n, p, a.key, a.nth);
	*len = 0;
	if (!v) return NULL;
	if (a.which >= 0) v = part(v, a.which, buf, sizeof buf);
	if (a.kind == 2) return read_beside(p, v, len);
	unsigned char *t = gbk(v, len);
	if (a.kind == 1) {
		unsigned char *s = state(a.stateKey ? field(n, p, a.stateKey, 0) : NULL, t, *len, len);
		free(t);
		return s;
	}
	if (a.kind == 3) t[(*len)++] = 0;
	return t;
}

static jint len_of(int h, ask_t a) {
	int len;
	free(bytes(h, a, &len));
	return len;
}

static jint copy_of(JNIEnv *env, int h, ask_t a, jbyteArray out) {
	int len;
	unsigned char *b = bytes(h, a, &len);
	if (!b) return 0;
	jsize room = (*env)->GetArrayLength(env, out);
	if (len > room) len = room;
	(*env)->SetByteArrayRegion(env, out, 0, len, (const jbyte *)b);
	free(b);
	return len;
}

static jint ints_of(JNIEnv *env, int h, const char *key, jintArray out) {
	jsize room = (*env)->GetArrayLength(env, out);
	if (room <= 0) return 0;
	jint *v = malloc(sizeof(jint) * room);
	int c = numbers(h, key, (int *)v, room);
	(*env)->SetIntArrayRegion(env, out, 0, c, v);
	free(v);
	return c;
}

/* ---- JNI ---- */

#define F(name) JNIEXPORT jint JNICALL Java_solnovik_engine_syndecode_SynDecodeFile_##name
#define A1 JNIEnv *env, jclass cls, jint h
#define ASK(key, nth, which, kind, st) ((ask_t){key, nth, which, kind, st})

/* TextLen/TextInfo pairs */
#define TEXT(name, key, which, kind, st) \
	F(name##Len)(A1) { return len_of(h, ASK(key, 0, which, kind, st)); } \
	F(name##Info)(A1, jbyteArray b) { return copy_of(env, h, ASK(key, 0, which, kind, st), b); }
/* the same, for the ith line of a key */
#define TEXTI(name, key, which, kind) \
	F(name##Len)(A1, jint i) { return len_of(h, ASK(key, i, which, kind, NULL)); } \
	F(name##Info)(A1, jint i, jbyteArray b) { return copy_of(env, h, ASK(key, i, which, kind, NULL), b); }
/* a stem, its attributes, its images, its voice and its analysis */
#define QUESTION(T) \
	TEXT(GetSynFile##T##Text, "TEXT", -1, 0, NULL) \
	TEXT(GetSynFile##T##State, "TEXT", -1, 1, "STATE") \
	F(GetSynFile##T##VoiceIndex)(A1) { return number(h, "VOICE", -1); }
#define IMAGES(name, key) \
	F(name##Number)(A1) { return numbers(h, key, NULL, 0); } \
	F(name##Index)(A1, jintArray b) { return ints_of(env, h, key, b); }
#define ANALYSIS(T) \
	F(GetSynFile##T##IncludeAnalysis)(A1) { return count(h, "ANALYSIS") > 0; } \
	TEXT(GetSynFile##T##AnalysisText, "ANALYSIS", -1, 0, NULL) \
	TEXT(GetSynFile##T##AnalysisState, "ANALYSIS", -1, 1, "ANALYSISSTATE") \
	F(GetSynFile##T##AnalysisImageNum)(A1) { return numbers(h, "ANALYSISIMAGES", NULL, 0); } \
	F(GetSynFile##T##AnalysisImageIndex)(A1, jintArray b) { return ints_of(env, h, "ANALYSISIMAGES", b); }

static const char *ext_of(const char *path) {
	const char *dot = strrchr(path, '.');
	return dot ? dot : "";
}

F(GetSynFileType)(JNIEnv *env, jclass cls, jstring path) {
	const char *s = (*env)->GetStringUTFChars(env, path, NULL);
	FILE *f = fopen(s, "rb");
	jint type = 0;
	if (f) {
		fclose(f);
		type = !strcasecmp(ext_of(s), ".vks") ? 2013 : !strcasecmp(ext_of(s), ".exm") ? 2011 : 2010;
	}
	(*env)->ReleaseStringUTFChars(env, path, s);
	return type;
}

F(OpenSynFileInfo)(JNIEnv *env, jclass cls, jstring path, jint type) {
	const char *s = (*env)->GetStringUTFChars(env, path, NULL);
	paper_t *p = read_paper(s);
	(*env)->ReleaseStringUTFChars(env, path, s);
	if (!p) return 0;
	int h = new_handle(H_FILE, 0);
	handles[h - 1].file = h;
	handles[h - 1].paper = p;
	return h;
}

F(CloseSynFileInfo)(A1) {
	handle_t *f = get(h, H_FILE);
	int i;
	if (!f) return 0;
	free_paper(f->paper);
	for (i = 1; i <= nhandles; i++)
		if (handles[i - 1].kind != H_FREE && handles[i - 1].file == h) free_handle(i);
	return 1;
}

F(GetSynFileNodeInfo)(JNIEnv *env, jclass cls, jint hFile, jint addr) {
	handle_t *f = get(hFile, H_FILE);
	int i;
	if (!f || f->paper->nnodes == 0) return 0;
	node_t *n = addr == -1 ? &f->paper->nodes[0] : NULL;
	for (i = 0; !n && i < f->paper->nnodes; i++)
		if (f->paper->nodes[i].addr == addr) n = &f->paper->nodes[i];
	if (!n) return 0;
	int h = new_handle(H_NODE, hFile);
	handles[h - 1].node = n;
	return h;
}

F(ReleaseSynFileNodeInfo)(A1) {
	int i;
	if (!get(h, H_NODE)) return 0;
	for (i = 1; i <= nhandles; i++)
		if (handles[i - 1].kind == H_SUB && handles[i - 1].owner == h) free_handle(i);
	free_handle(h);
	return 1;
}

F(GetSynFileNodeParentAddr)(A1) {
	node_t *n = node_of(h);
	return n ? n->parent : 0;
}

/* A menu or question handle on a node. */
static jint sub(int h) {
	handle_t *p = get(h, H_NODE);
	if (!p) return 0;
	int file = p->file;
	node_t *n = p->node;
	int s = new_handle(H_SUB, file);
	handles[s - 1].owner = h;
	handles[s - 1].node = n;
	return s;
}

F(GetSynFileMenuInfo)(A1) { return sub(h); }
F(GetSynFileChoiceInfo)(A1) { return sub(h); }
F(GetSynFileFillInfo)(A1) { return sub(h); }
F(GetSynFileConnectionInfo)(A1) { return sub(h); }
F(GetSynFileSubjectiveInfo)(A1) { return sub(h); }
F(GetSynFileDetermineInfo)(A1) { return sub(h); }

TEXT(GetSynFileMenuContent, "TITLE", -1, 3, NULL)
F(GetSynFileMenuChildrenNum)(A1) { return count(h, "CHILD"); }

static int child(int h, int i, int which) {
	const char *v = field(node_of(h), paper_of_node(h), "CHILD", i);
	int type = 0, addr = 0;
	if (v) sscanf(v, "%d %d", &type, &addr);
	return which ? addr : type;
}
F(GetSynFileMenuChildrenType)(A1, jint i) { return child(h, i, 0); }
F(GetSynFileMenuChildrenAddr)(A1, jint i) { return child(h, i, 1); }

/* index data: images (kind 1) and audio (kind 2) */
F(GetSynFileIndexData)(JNIEnv *env, jclass cls, jint hFile, jint kind, jint index) {
	handle_t *f = get(hFile, H_FILE);
	int i;
	if (!f) return 0;
	for (i = 0; i < f->paper->nidx; i++) {
		index_t *x = &f->paper->idx[i];
		if (x->kind != kind || x->index != index) continue;
		int len;
		unsigned char *b = read_beside(f->paper, x->file, &len);
		if (!b) return 0;
		int h = new_handle(H_DATA, hFile);
		handles[h - 1].data = b;
		handles[h - 1].len = len;
		handles[h - 1].type = kind;
		return h;
	}
	return 0;
}
F(GetSynFileIndexDataType)(A1) { handle_t *d = get(h, H_DATA); return d ? d->type : 0; }
F(GetSynFileIndexDataLen)(A1) { handle_t *d = get(h, H_DATA); return d ? d->len : 0; }
F(GetSynFileIndexDataInfo)(A1, jbyteArray b) {
	handle_t *d = get(h, H_DATA);
	if (!d) return 0;
	jsize n = (*env)->GetArrayLength(env, b);
	if (n > d->len) n = d->len;
	(*env)->SetByteArrayRegion(env, b, 0, n, (const jbyte *)d->data);
	return n;
}
F(ReleaseSynFileIndexInfo)(A1) {
	if (!get(h, H_DATA)) return 0;
	free_handle(h);
	return 1;
}

static jint score(int h, const char *key) { return (number(h, key, 0) & 0xff) << 8; }

/* choice (6) */
QUESTION(Choice)
IMAGES(GetSynFileChoiceImage, "IMAGES")
ANALYSIS(Choice)
F(GetSynFileChoiceScoreValue)(A1) { return score(h, "SCORE"); }
F(GetSynFileChoiceNumber)(A1) { return count(h, "OPTION"); }
F(GetSynFileChoiceOptionType)(A1) { return number(h, "OPTIONTYPE", 0); }
TEXTI(GetSynFileChoiceOptionContent, "OPTION", -1, 0)
TEXTI(GetSynFileChoiceOptionImage, "OPTION", -1, 2)
F(GetSynFileChoiceResultNum)(A1) { return numbers(h, "RESULT", NULL, 0); }
F(GetSynFileChoiceResultInfo)(A1, jbyteArray b) {
	jsize n = (*env)->GetArrayLength(env, b), i;
	int v[256];
	int c = numbers(h, "RESULT", v, n < 256 ? n : 256);
	for (i = 0; i < c; i++) {
		jbyte x = (jbyte)v[i];
		(*env)->SetByteArrayRegion(env, b, i, 1, &x);
	}
	return c;
}

/* fill-in (7) */
QUESTION(Fill)
IMAGES(GetSynFileFillImage, "IMAGES")
ANALYSIS(Fill)
F(GetSynFileFillResultType)(A1) { return number(h, "RESULTTYPE", 0); }
F(GetSynFileFillNumber)(A1) { return count(h, "BLANK"); }
TEXTI(GetSynFileFillResultContent, "BLANK", 2, 0)
static jint blank(int h, int i, int which) {
	char buf[32];
	const char *v = part(field(node_of(h), paper_of_node(h), "BLANK", i), which, buf, sizeof buf);
	return v ? atoi(v) : 0;
}
F(GetSynFileFillResultScore)(A1, jint i) { return (blank(h, i, 0) & 0xff) << 8; }
F(GetSynFileFillResultMatchType)(A1, jint i) { return blank(h, i, 1); }

/* matching (17) */
TEXT(GetSynFileConnectionText, "TEXT", -1, 0, NULL)
F(GetSynFileConnectionVoiceIndex)(A1) { return number(h, "VOICE", -1); }
ANALYSIS(Connection)
F(GetSynFileConnectionResultNum)(A1) { return count(h, "PAIR"); }
F(GetSynFileConnectionType)(A1) { return number(h, "OPTIONTYPE", 0); }
TEXTI(GetSynFileConnectionOptionText, "PAIR", 3, 0)
TEXTI(GetSynFileConnectionResultText, "PAIR", 4, 0)
static jint pair_number(int h, int i, int which) {
	char buf[8192];
	const char *v = part(field(node_of(h), paper_of_node(h), "PAIR", i), which, buf, sizeof buf);
	return v ? atoi(v) : 0;
}
F(GetSynFileConnectionOptionImageIndex)(A1, jint i) { return pair_number(h, i, 3); }
F(GetSynFileConnectionResultImageIndex)(A1, jint i) { return pair_number(h, i, 4); }
F(GetSynFileConnectionScoreValue)(A1, jint i) { return (pair_number(h, i, 0) & 0xff) << 8; }

/* subjective (18) */
QUESTION(Subjective)
IMAGES(GetSynFileSubjectiveImage, "IMAGES")
IMAGES(GetSynFileSubjectiveResultImage, "ANSWERIMAGES")
TEXT(GetSynFileSubjectiveResultText, "ANSWER", -1, 0, NULL)
TEXT(GetSynFileSubjectiveResultState, "ANSWER", -1, 1, "ANSWERSTATE")
F(GetSynFileSubjectiveScoreValue)(A1) { return score(h, "SCORE"); }

/* true/false (19) */
QUESTION(Determine)
IMAGES(GetSynFileDetermineImage, "IMAGES")
ANALYSIS(Determine)
F(GetSynFileDetermineResultScore)(A1) { return score(h, "SCORE"); }
F(GetSynFileDetermineResultNum)(A1) { return count(h, "OPTION"); }
TEXTI(GetSynFileDetermineResultContent, "OPTION", -1, 0)
F(GetSynFileDetermineResultIndex)(A1) { return number(h, "RESULT", 0); }
