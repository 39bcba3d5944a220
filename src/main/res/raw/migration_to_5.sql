ALTER TABLE type ADD COLUMN is_starred INTEGER NOT NULL DEFAULT 0;
INSERT INTO book (_id, name, subname) VALUES (99, 'Избранное', 'Избранное');
