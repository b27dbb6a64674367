-- The base that ships in the assets (R.string.data_base). Queries read columns by position,
-- so the column order here is the schema. No profiles; the app adds profile.Music itself.
CREATE TABLE profile (Name TEXT, _id INTEGER PRIMARY KEY AUTOINCREMENT, Image_index INTEGER,
    Count_complex INTEGER, Profile_id INTEGER);
CREATE TABLE complex (_id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Time_complex INTEGER,
    Count_program INTEGER, Image_index INTEGER, Index_profil INTEGER, Pause_programm INTEGER,
    power INTEGER, shim INTEGER);
CREATE TABLE Programms (_id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Count_Freq INTEGER,
    Complex_id INTEGER, Programms_time INTEGER, Image_index TEXT, Freq_time INTEGER, Position INTEGER);
CREATE TABLE Freq_programm (_id INTEGER PRIMARY KEY AUTOINCREMENT, freq REAL, Programm_id INTEGER);
CREATE TABLE Cats (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, image_index TEXT);
CREATE TABLE Sub_cats (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, Cats_id INTEGER, Image_index TEXT);
CREATE TABLE Therapy (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, count_freq INTEGER,
    subcats_id INTEGER, Image_index TEXT);
CREATE TABLE freq_therapy (_id INTEGER PRIMARY KEY AUTOINCREMENT, freq REAL, therapy_id INTEGER);

-- in AdapterCats' icon order
INSERT INTO Cats VALUES (1, 'Therapy', 'r0'), (2, 'Sets', 'r1'), (3, 'Antiparasitic', 'r2'),
    (4, 'My programs', 'r3');

INSERT INTO Sub_cats VALUES (1, 'Head and nerves', 1, 'r0'), (2, 'Joints', 1, 'r0'),
    (3, 'General sets', 2, 'r1'), (4, 'Parasites', 3, 'r2'), (115, 'My programs', 4, 'r3');

INSERT INTO Therapy VALUES (1, 'Headache', 3, 1, 'r0'), (2, 'Insomnia', 2, 1, 'r0'),
    (3, 'Arthritis', 3, 2, 'r0'), (4, 'General tonic', 4, 3, 'r1'), (5, 'Relaxation', 2, 3, 'r1'),
    (6, 'Giardia', 3, 4, 'r2'), (7, 'Roundworms', 2, 4, 'r2');

INSERT INTO freq_therapy (freq, therapy_id) VALUES (144, 1), (160, 1), (304, 1),
    (3, 2), (7.83, 2),
    (1.2, 3), (9.19, 3), (250, 3),
    (10, 4), (20, 4), (727, 4), (787, 4),
    (3.5, 5), (7.5, 5),
    (334, 6), (407.5, 6), (4407, 6),
    (422, 7), (5800, 7);
