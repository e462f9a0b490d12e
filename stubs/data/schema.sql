-- Chain database read by Business/GymManager (the file the app downloads as <cloud_db_directory>/migym.sqlite.zip).
-- Dates are text "yyyy-MM-dd HH:mm:ss"; flags are 0/1 integers.

CREATE TABLE gyms (
    id INTEGER PRIMARY KEY,
    gym_result_id TEXT NOT NULL,
    name TEXT NOT NULL,
    short_name TEXT,
    website_url TEXT
);

CREATE TABLE phones (
    id INTEGER PRIMARY KEY,
    gym_id INTEGER NOT NULL REFERENCES gyms(id),
    phone_number TEXT NOT NULL
);

CREATE TABLE events (
    id INTEGER PRIMARY KEY,
    gym_id INTEGER NOT NULL REFERENCES gyms(id),
    cms_event_id TEXT NOT NULL,
    class_name TEXT NOT NULL,
    class_description TEXT,
    instructor_name TEXT,
    instructor_description TEXT,
    club_name TEXT,
    location TEXT,
    start_date TEXT NOT NULL,
    end_date TEXT NOT NULL,
    more_info_url TEXT,
    reserve_class_url TEXT,
    childcare INTEGER NOT NULL DEFAULT 0
);

-- category_id is the id of the parent category page ('' for a top-level page).
CREATE TABLE news_pages (
    id INTEGER PRIMARY KEY,
    gym_id INTEGER NOT NULL REFERENCES gyms(id),
    category_id TEXT NOT NULL DEFAULT '',
    name TEXT NOT NULL,
    is_category INTEGER NOT NULL DEFAULT 0,
    page_content TEXT,
    publish_start_date TEXT
);
