-- 随包课程数据库：构建时由 sqlite3 生成 res/raw/course，DB.java 首次打开时复制到 englishv4。
-- 表与列见 DB.java 的查询。示例数据，保持短小。
-- Assets named by these rows: image/<image>.jpg (course and lesson),
-- voice|usf|ukf|cn|effort/<lesson id>.mp3, grade/<grade id>.jpg.
-- Lesson ids 102..127 are the letters a..z: the spelling code plays voice|usf|ukf/(letter+5).

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- 课程（首页课程格子）；type 2 = 本应用的单词课程，netid = 在线课程id
CREATE TABLE course (id INTEGER PRIMARY KEY, netid INTEGER, type INTEGER DEFAULT 2,
                     name TEXT, image TEXT, weight INTEGER DEFAULT 0);
INSERT INTO course VALUES (1, 1001, 2, '字母', 'course_letters', 50);
INSERT INTO course VALUES (2, 1002, 2, '水果', 'course_fruit', 40);
INSERT INTO course VALUES (3, 1003, 2, '动物', 'course_animal', 30);
INSERT INTO course VALUES (4, 1004, 2, '颜色', 'course_color', 20);
INSERT INTO course VALUES (5, 1005, 2, '数字', 'course_number', 10);

-- 单词（课程内容）；id 也是声音文件名
CREATE TABLE lesson (id INTEGER PRIMARY KEY, course INTEGER, name TEXT, description TEXT,
                     image TEXT, spell TEXT, weight INTEGER DEFAULT 0);
INSERT INTO lesson VALUES (1, 2, 'apple', '苹果', 'apple', 'ˈæpl', 4);
INSERT INTO lesson VALUES (2, 2, 'banana', '香蕉', 'banana', 'bəˈnɑːnə', 3);
INSERT INTO lesson VALUES (3, 2, 'pear', '梨', 'pear', 'peə', 2);
INSERT INTO lesson VALUES (4, 2, 'grape', '葡萄', 'grape', 'ɡreɪp', 1);
INSERT INTO lesson VALUES (5, 3, 'cat', '猫', 'cat', 'kæt', 4);
INSERT INTO lesson VALUES (6, 3, 'dog', '狗', 'dog', 'dɒɡ', 3);
INSERT INTO lesson VALUES (7, 3, 'duck', '鸭子', 'duck', 'dʌk', 2);
INSERT INTO lesson VALUES (8, 3, 'fish', '鱼', 'fish', 'fɪʃ', 1);
INSERT INTO lesson VALUES (9, 4, 'red', '红色', 'red', 'red', 4);
INSERT INTO lesson VALUES (10, 4, 'blue', '蓝色', 'blue', 'bluː', 3);
INSERT INTO lesson VALUES (11, 4, 'green', '绿色', 'green', 'ɡriːn', 2);
INSERT INTO lesson VALUES (12, 4, 'yellow', '黄色', 'yellow', 'ˈjeləʊ', 1);
INSERT INTO lesson VALUES (13, 5, 'one', '一', 'one', 'wʌn', 4);
INSERT INTO lesson VALUES (14, 5, 'two', '二', 'two', 'tuː', 3);
INSERT INTO lesson VALUES (15, 5, 'three', '三', 'three', 'θriː', 2);
INSERT INTO lesson VALUES (16, 5, 'four', '四', 'four', 'fɔː', 1);
INSERT INTO lesson VALUES (102, 1, 'A', '字母A', 'letter_a', 'eɪ', 26);
INSERT INTO lesson VALUES (103, 1, 'B', '字母B', 'letter_b', 'biː', 25);
INSERT INTO lesson VALUES (104, 1, 'C', '字母C', 'letter_c', 'siː', 24);
INSERT INTO lesson VALUES (105, 1, 'D', '字母D', 'letter_d', 'diː', 23);
INSERT INTO lesson VALUES (106, 1, 'E', '字母E', 'letter_e', 'iː', 22);
INSERT INTO lesson VALUES (107, 1, 'F', '字母F', 'letter_f', 'ef', 21);
INSERT INTO lesson VALUES (108, 1, 'G', '字母G', 'letter_g', 'dʒiː', 20);
INSERT INTO lesson VALUES (109, 1, 'H', '字母H', 'letter_h', 'eɪtʃ', 19);
INSERT INTO lesson VALUES (110, 1, 'I', '字母I', 'letter_i', 'aɪ', 18);
INSERT INTO lesson VALUES (111, 1, 'J', '字母J', 'letter_j', 'dʒeɪ', 17);
INSERT INTO lesson VALUES (112, 1, 'K', '字母K', 'letter_k', 'keɪ', 16);
INSERT INTO lesson VALUES (113, 1, 'L', '字母L', 'letter_l', 'el', 15);
INSERT INTO lesson VALUES (114, 1, 'M', '字母M', 'letter_m', 'em', 14);
INSERT INTO lesson VALUES (115, 1, 'N', '字母N', 'letter_n', 'en', 13);
INSERT INTO lesson VALUES (116, 1, 'O', '字母O', 'letter_o', 'əʊ', 12);
INSERT INTO lesson VALUES (117, 1, 'P', '字母P', 'letter_p', 'piː', 11);
INSERT INTO lesson VALUES (118, 1, 'Q', '字母Q', 'letter_q', 'kjuː', 10);
INSERT INTO lesson VALUES (119, 1, 'R', '字母R', 'letter_r', 'ɑː', 9);
INSERT INTO lesson VALUES (120, 1, 'S', '字母S', 'letter_s', 'es', 8);
INSERT INTO lesson VALUES (121, 1, 'T', '字母T', 'letter_t', 'tiː', 7);
INSERT INTO lesson VALUES (122, 1, 'U', '字母U', 'letter_u', 'juː', 6);
INSERT INTO lesson VALUES (123, 1, 'V', '字母V', 'letter_v', 'viː', 5);
INSERT INTO lesson VALUES (124, 1, 'W', '字母W', 'letter_w', 'ˈdʌbljuː', 4);
INSERT INTO lesson VALUES (125, 1, 'X', '字母X', 'letter_x', 'eks', 3);
INSERT INTO lesson VALUES (126, 1, 'Y', '字母Y', 'letter_y', 'waɪ', 2);
INSERT INTO lesson VALUES (127, 1, 'Z', '字母Z', 'letter_z', 'zed', 1);

-- 年级（旧版年级列表）；id = words.category
CREATE TABLE grade (id INTEGER PRIMARY KEY, version INTEGER, name TEXT, description TEXT);
INSERT INTO grade VALUES (1, 1, '一年级', '上册');
INSERT INTO grade VALUES (2, 1, '二年级', '上册');

-- 课本单词（拼单词）：category = 年级/教材id，unit = 单元；sentence 中 [ ] 内为答案，## 后为中文
-- 拼单词关卡 n 读第 n-1 页（每页 5 个，按行序）：关卡 1..4 各对应下面一组
CREATE TABLE words (id INTEGER PRIMARY KEY, name TEXT, description TEXT, category INTEGER,
                    unit INTEGER, sentence TEXT, spell TEXT);
INSERT INTO words VALUES (1, 'book', '书', 1, 1, 'Open your [book].##打开你的书。', 'bʊk');
INSERT INTO words VALUES (2, 'pen', '钢笔', 1, 1, 'I have a [pen].##我有一支钢笔。', 'pen');
INSERT INTO words VALUES (3, 'ruler', '尺子', 1, 1, 'This is my [ruler].##这是我的尺子。', 'ˈruːlə');
INSERT INTO words VALUES (4, 'bag', '书包', 1, 1, 'Put it in your [bag].##把它放进你的书包。', 'bæɡ');
INSERT INTO words VALUES (5, 'pencil', '铅笔', 1, 1, 'I need a [pencil].##我需要一支铅笔。', 'ˈpensl');
INSERT INTO words VALUES (6, 'hand', '手', 1, 2, 'Raise your [hand].##举起你的手。', 'hænd');
INSERT INTO words VALUES (7, 'head', '头', 1, 2, 'Touch your [head].##摸摸你的头。', 'hed');
INSERT INTO words VALUES (8, 'face', '脸', 1, 2, 'Wash your [face].##洗洗你的脸。', 'feɪs');
INSERT INTO words VALUES (9, 'nose', '鼻子', 1, 2, 'This is my [nose].##这是我的鼻子。', 'nəʊz');
INSERT INTO words VALUES (10, 'mouth', '嘴巴', 1, 2, 'Open your [mouth].##张开你的嘴巴。', 'maʊθ');
INSERT INTO words VALUES (11, 'milk', '牛奶', 2, 1, 'I drink [milk].##我喝牛奶。', 'mɪlk');
INSERT INTO words VALUES (12, 'bread', '面包', 2, 1, 'I eat [bread].##我吃面包。', 'bred');
INSERT INTO words VALUES (13, 'egg', '鸡蛋', 2, 1, 'Here is an [egg].##这儿有一个鸡蛋。', 'eɡ');
INSERT INTO words VALUES (14, 'rice', '米饭', 2, 1, 'I like [rice].##我喜欢米饭。', 'raɪs');
INSERT INTO words VALUES (15, 'water', '水', 2, 1, 'Have some [water].##喝点水吧。', 'ˈwɔːtə');
INSERT INTO words VALUES (16, 'sun', '太阳', 2, 2, 'The [sun] is hot.##太阳很热。', 'sʌn');
INSERT INTO words VALUES (17, 'moon', '月亮', 2, 2, 'Look at the [moon].##看那月亮。', 'muːn');
INSERT INTO words VALUES (18, 'star', '星星', 2, 2, 'I see a [star].##我看见一颗星星。', 'stɑː');
INSERT INTO words VALUES (19, 'tree', '树', 2, 2, 'It is a [tree].##这是一棵树。', 'triː');
INSERT INTO words VALUES (20, 'bird', '鸟', 2, 2, 'The [bird] can fly.##鸟会飞。', 'bɜːd');
