-- Data of the chain "other_chain" (chain name Other_Chain), loaded after schema.sql.
-- Class times are relative to the day the database is built (local time).

INSERT INTO gyms (id, gym_result_id, name, short_name, website_url) VALUES
    (1, 'OC-LAKESIDE', 'Other Chain Lakeside', 'Lakeside', 'http://lakeside.other-chain.example'),
    (2, 'OC-PARK', 'Other Chain Park', 'Park', 'http://park.other-chain.example');

INSERT INTO phones (id, gym_id, phone_number) VALUES
    (1, 1, '555-0401'),
    (2, 2, '555-0501');

INSERT INTO events (id, gym_id, cms_event_id, class_name, class_description, instructor_name,
                    instructor_description, club_name, location, start_date, end_date, more_info_url,
                    reserve_class_url, childcare) VALUES
    (1, 1, 'LK-301', 'Kettlebell Basics', 'Learn the swing, the clean and the press.', 'Finn Moss',
     '', 'Other Chain Lakeside', 'Studio A',
     datetime('now', 'localtime', 'start of day', '+1 day', '+8 hours'),
     datetime('now', 'localtime', 'start of day', '+1 day', '+9 hours'),
     '', '', 0),
    (2, 1, 'LK-302', 'Rowing Intervals', 'Short hard intervals on the rowers.', 'Gina Rossi',
     '', 'Other Chain Lakeside', 'Studio B',
     datetime('now', 'localtime', 'start of day', '+2 days', '+18 hours'),
     datetime('now', 'localtime', 'start of day', '+2 days', '+18 hours', '+45 minutes'),
     '', '', 0),
    (3, 2, 'PK-401', 'Outdoor Bootcamp', 'Circuits in the park, rain or shine.', 'Finn Moss',
     '', 'Other Chain Park', 'Park entrance',
     datetime('now', 'localtime', 'start of day', '+1 day', '+7 hours'),
     datetime('now', 'localtime', 'start of day', '+1 day', '+8 hours'),
     '', '', 0);

INSERT INTO news_pages (id, gym_id, category_id, name, is_category, page_content, publish_start_date) VALUES
    (1, 1, '', 'Lakeside opening hours', 0,
     '<p>Open every day from 6:00 to 22:00.</p>',
     datetime('now', 'localtime', 'start of day', '-2 days', '+9 hours'));
